/*
 * Drives app launch end to end against a stub server whose availability serverDown switches,
 * checking which first activity a launch opens, how the config error page's retry behaves, what
 * start-up stores in Global, and how event-bus events finish activities or count returns to the
 * foreground. Steps inside a test read the state that earlier steps left behind. A successful
 * launch changes where the next failed launch goes, so the steps must keep their order.
 * ForegroundCounter is a bus subscriber that one test registers and then removes in a finally
 * block.
 */
package com.bravitro.app.creditquery.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.bravitro.app.creditquery.R;
import com.bravitro.app.creditquery.config.Global;
import com.bravitro.app.creditquery.display.act.ConfigErrorActivity;
import com.bravitro.app.creditquery.display.act.GuideActivity;
import com.bravitro.app.creditquery.display.act.MainActivity;
import com.bravitro.app.creditquery.event.ActivityDestructionEvent;
import com.bravitro.app.creditquery.event.AppForgroundEvent;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.thread.EventThread;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Launch branches, the config error retry and start-up. */
public class StartTest extends LaunchTestBase {

    @Test
    public void launchFailureOpensConfigErrorUnlessABarListIsCached() {
        // With the server down and nothing stored, launch must land on the error page. The second
        // launch succeeds and shows the guide. The third launch, with the server down again, now
        // reaches MainActivity because the earlier success left state behind.
        serverDown(true);
        assertEquals(ConfigErrorActivity.class.getName(), className(startApp(0)));
        serverDown(false);
        assertEquals(GuideActivity.class.getName(), className(startApp(0)));
        serverDown(true);
        assertEquals(MainActivity.class.getName(), className(startApp(0)));
    }

    @Test
    public void launchOpensMainOnASeenVersionAndA401ClearsTheStoredToken() {
        // The first launch opens the guide. After that the version counts as seen, so the next
        // launch goes straight to MainActivity.
        assertEquals(GuideActivity.class.getName(), className(startApp(0)));
        Global.user().update("expired-token");
        assertEquals(MainActivity.class.getName(), className(startApp(0)));
        // The stored token is one the server rejects. The resulting 401 logs the user out and
        // blanks the token off the calling thread, so the check polls with await instead of
        // asserting at once.
        await(() -> !Global.user().isLogged());
        assertEquals("", Global.user().info().token);
    }

    @Test
    public void configErrorRetryStaysOnFailureThenRefetchesAndMovesOn() {
        serverDown(true);
        ConfigErrorActivity page = launch(ConfigErrorActivity.class);
        tap(page.findViewById(R.id.tvReConfig));
        // This is a retry with the server still down: after 1000 ms nothing has been started and
        // the error page stays open.
        pass(1000);
        assertNull(nextStarted());
        assertFalse(page.isFinishing());

        serverDown(false);
        tap(page.findViewById(R.id.tvReConfig));
        // Waiting on the myHelp preference makes sure the refetched config has been stored before
        // the started activity and the saved help URL are checked.
        await(() -> Global.getAppPreferences().contains("myHelp"));
        assertEquals(GuideActivity.class.getName(), className(nextStarted()));
        assertEquals("https://app.example/credit/help", Global.getAppPreferences().getString("myHelp", null));

        pass(350);
        // The third retry comes after the guide has already been started once, so it goes to
        // MainActivity instead and also finishes the error page.
        tap(page.findViewById(R.id.tvReConfig));
        // A one-slot array lets the lambda keep the class it polled, because locals captured by a
        // lambda must be effectively final.
        String[] next = new String[1];
        await(() -> (next[0] = nextStartedClass()) != null);
        assertEquals(MainActivity.class.getName(), next[0]);
        assertTrue(page.isFinishing());
    }

    @Test
    public void startUpReadiesGlobalAndTheSupervisorFinishesTheActivitiesAnEventNames() {
        assertSame(app(), Global.getApplication());
        // Start-up stores the version code. The default of 0 means this fails if nothing was
        // written.
        assertEquals(1, Global.getAppPreferences().getInt("appVersionCode", 0));

        Activity kept = launch(ConfigErrorActivity.class);
        Activity other = launch(ConfigErrorActivity.class);
        // An event naming an activity finishes the other activities and spares the named one. A
        // later event that names no activity finishes that one too. Each idle() drains the main
        // looper so the delivery has run before the checks.
        Global.eventBus().post(new ActivityDestructionEvent(kept));
        idle();
        assertTrue(other.isFinishing());
        assertFalse(kept.isFinishing());
        Global.eventBus().post(new ActivityDestructionEvent());
        idle();
        assertTrue(kept.isFinishing());
    }

    /**
     * A bus subscriber that counts AppForgroundEvent deliveries on the main thread. The test reads
     * count only after idle().
     */
    public static class ForegroundCounter {
        int count;

        @Subscribe(thread = EventThread.MAIN_THREAD)
        public void on(AppForgroundEvent event) {
            count++;
        }
    }

    @Test
    public void comingBackToTheForegroundPostsAppForgroundEvent() {
        ForegroundCounter counter = new ForegroundCounter();
        Global.eventBus().register(counter);
        try {
            // The first setup must not count as a return to the foreground. Only stop followed by
            // restart, start and resume raises the count to 1.
            ActivityController<ConfigErrorActivity> page = Robolectric.buildActivity(ConfigErrorActivity.class).setup();
            idle();
            assertEquals(0, counter.count);
            page.pause().stop();
            idle();
            page.restart().start().resume();
            idle();
            assertEquals(1, counter.count);
        } finally {
            // Unregistering in finally keeps the counter off the shared bus even when an assertion
            // fails.
            Global.eventBus().unregister(counter);
        }
    }

    @Test
    public void mainAsksOnlyForTheMissingPermissions() {
        // With two permissions granted beforehand, MainActivity's request must carry exactly the
        // remaining four with request code 123. Sets are compared so that the order of the
        // requested permissions does not matter.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE);
        ShadowActivity.PermissionsRequest request = shadowOf(launch(MainActivity.class)).getLastRequestedPermission();
        assertEquals(123, request.requestCode);
        assertEquals(new HashSet<>(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.GET_ACCOUNTS)),
                new HashSet<>(Arrays.asList(request.requestedPermissions)));
    }
}
