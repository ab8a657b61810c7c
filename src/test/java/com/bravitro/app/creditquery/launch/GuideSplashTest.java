/*
 * Checks the guide pages, the splash and the main screen's ad. LaunchTestBase.startApp sets the
 * server's flash switch before a real start, and clockFor steps the main looper in 16 ms frames so
 * countdowns and animations run. With the choreographer paused, tapInFrames clicks and then lets a
 * frame pass, splash opens the splash through its URL action, and shownAd finds the ad dialog.
 * Each test checks that a tap, a skip and the countdown's end lead to the right screen.
 */
package com.bravitro.app.creditquery.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.bravitro.app.creditquery.R;
import com.bravitro.app.creditquery.config.Global;
import com.bravitro.app.creditquery.display.act.GuideActivity;
import com.bravitro.app.creditquery.display.act.MainActivity;
import com.bravitro.app.creditquery.display.act.SplashActivity;
import com.bravitro.app.creditquery.display.act.WebActivity;
import com.bravitro.app.creditquery.display.ui.AdDialog;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

/** The guide, the splash and the main screen's ad. */
public class GuideSplashTest extends LaunchTestBase {

    /**
     * This is the page that tapping the splash or the ad leads to.
     */
    private static final String FLASH_URL = "https://app.example/credit/activity";

    /** The shown button with this id on the guide pages around this position, or null. */
    private static View pageButton(GuideActivity guide, int position, int id) {
        ViewPager pager = guide.findViewById(R.id.vpGuide);
        // Jumping without a smooth scroll and then idling lays the pages out. The pager holds only
        // the pages near the position as children, so the search covers those and returns the
        // first one showing the button.
        pager.setCurrentItem(position, false);
        idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View button = pager.getChildAt(i).findViewById(id);
            if (button != null && button.getVisibility() == View.VISIBLE) return button;
        }
        return null;
    }

    private static int pageCount(GuideActivity guide) {
        ViewPager pager = guide.findViewById(R.id.vpGuide);
        return pager.getAdapter().getCount();
    }

    @Test
    public void bundledGuideHasThreePagesAndTheLastOneOpensMain() {
        GuideActivity guide = launch(GuideActivity.class);
        assertEquals(3, pageCount(guide));
        // The first page shows no home button; the last one does.
        assertNull(pageButton(guide, 0, R.id.btnToHome));
        tap(pageButton(guide, 2, R.id.btnToHome));
        assertEquals(MainActivity.class.getName(), nextStartedClass());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void remoteGuideShowsTheStoryBoardPagesAndSkipOpensMain() {
        GuideActivity guide = launch(GuideActivity.class, startApp(1));
        // The remote pages arrive asynchronously, so the page count is polled.
        await(() -> pageCount(guide) == 3);
        assertNotNull(pageButton(guide, 2, R.id.btnToHome));
        assertNull(pageButton(guide, 0, R.id.btnToHome));
        tap(pageButton(guide, 0, R.id.btnSkipGuide));
        assertEquals(MainActivity.class.getName(), nextStartedClass());
        assertTrue(guide.isFinishing());

        // no story board or an empty one: the guide goes on to the main screen
        Intent toGuide = startApp(1);
        // setStoryImages returns the previous list, which is put back in finally together with a
        // reachable server, so later tests see the usual state.
        List<String> images = server().setStoryImages(Collections.emptyList());
        // With the server down, the guide cannot load its pages and goes on to main; with the
        // server up and an empty list, the result is the same.
        serverDown(true);
        try {
            GuideActivity failed = launch(GuideActivity.class, toGuide);
            await(failed::isFinishing);
            assertEquals(MainActivity.class.getName(), nextStartedClass());
            serverDown(false);
            GuideActivity empty = launch(GuideActivity.class, toGuide);
            await(empty::isFinishing);
            assertEquals(MainActivity.class.getName(), nextStartedClass());
        } finally {
            serverDown(false);
            server().setStoryImages(images);
        }
    }

    /**
     * Taps while frames are paused: the app's click stream runs once the next frame passes. As on
     * a device (View.applyLegacyAnimation, which Robolectric's animation runner skips), the end of
     * an animation the tap clears is posted, not called at once.
     */
    private static void tapInFrames(View view, View animated) {
        // The animation's end callback is posted to the main looper, and 20 ms of clock (one 16 ms
        // frame and 4 ms more) runs both the click stream and that callback.
        animated.getAnimation().setListenerHandler(new Handler(Looper.getMainLooper()));
        view.performClick();
        clockFor(20);
    }

    private static SplashActivity splash(Activity host) {
        // consumeAction returns true when it handles the URL, and the splash it starts is then
        // launched from its intent.
        assertTrue(Global.getUrlActionManager().consumeAction(host, Uri.parse("fudata://splash")));
        SplashActivity splash = launch(SplashActivity.class, nextStarted());
        // After 100 ms the countdown label shows its first value.
        clockFor(100);
        assertEquals("跳过4S", ((TextView) splash.findViewById(R.id.btnCountDown)).getText().toString());
        return splash;
    }

    @Test
    public void splashTapOpensTheFlashPageThroughMainWhileSkipAndTheEndJustGoOn() {
        Activity host = launch(GuideActivity.class, startApp(0));
        // Paused frames keep the clicks' work from running before tapInFrames moves the clock.
        ShadowChoreographer.setPaused(true);

        SplashActivity tapped = splash(host);
        tapInFrames(tapped.findViewById(R.id.splashImg), tapped.findViewById(R.id.activity_splash));
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), className(main));
        // A tap hands the flash URL to main rather than opening it, and main is launched with this
        // intent at the end.
        assertEquals(FLASH_URL, main.getStringExtra(MainActivity.JUMP_TO_URL));
        assertTrue(tapped.isFinishing());

        SplashActivity skipped = splash(host);
        tapInFrames(skipped.findViewById(R.id.btnCountDown), skipped.findViewById(R.id.activity_splash));
        Intent plain = nextStarted();
        assertEquals(MainActivity.class.getName(), className(plain));
        assertNull(plain.getStringExtra(MainActivity.JUMP_TO_URL));

        SplashActivity waited = splash(host);
        // The 5000 ms run the whole countdown out, after which main starts on its own.
        clockFor(5000);
        assertEquals(MainActivity.class.getName(), className(nextStarted()));
        assertTrue(waited.isFinishing());

        launch(MainActivity.class, main);
        // Launched with the tap's intent, main opens the flash URL in a web page.
        assertEquals(FLASH_URL, started(WebActivity.class).getStringExtra("EXTRA_KEY_URL"));
    }

    /** The ad dialog of the main screen just launched, once its countdown runs. */
    private static AdDialog shownAd() {
        clockFor(100);
        // If several ad dialogs have been shown, the last one found is kept.
        AdDialog ad = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AdDialog) ad = (AdDialog) dialog;
        }
        assertTrue(ad.isShowing());
        return ad;
    }

    @Test
    public void mainAdTapOpensTheFlashPageSkipClosesItAndTheMainScreenOutlivesItsEnd() {
        startApp(1);
        ShadowChoreographer.setPaused(true);

        MainActivity tapped = launch(MainActivity.class);
        AdDialog ad = shownAd();
        // The animated view is the image's parent.
        tapInFrames(ad.findViewById(R.id.imgAd), (View) ad.findViewById(R.id.imgAd).getParent());
        assertFalse(ad.isShowing());
        assertEquals(FLASH_URL, started(WebActivity.class).getStringExtra("EXTRA_KEY_URL"));
        assertFalse(tapped.isFinishing());

        MainActivity skipped = launch(MainActivity.class);
        ad = shownAd();
        tapInFrames(ad.findViewById(R.id.btnCountDown), (View) ad.findViewById(R.id.imgAd).getParent());
        assertFalse(ad.isShowing());
        assertNull(started(WebActivity.class));
        assertFalse(skipped.isFinishing());

        MainActivity waited = launch(MainActivity.class);
        ad = shownAd();
        // When the countdown ends, only the ad closes.
        clockFor(5000);
        assertFalse(ad.isShowing());
        assertFalse("the main screen closed with the ad's end", waited.isFinishing());
    }
}
