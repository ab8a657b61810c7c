/*
 * Follows the app from launch by polling. Each round runs the main looper for a while, then does
 * one of two things: it builds the next activity the app asked to start from the recorded intent,
 * or, on the guide screen, taps the last page's button. The loop ends on MainActivity or after 30
 * seconds of wall-clock time, and a dialog still showing then is printed as well. The outcome is
 * only printed, never asserted. collect serves both the button search and the text dump.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravitro.app.creditquery.R;
import com.bravitro.app.creditquery.display.act.GuideActivity;
import com.bravitro.app.creditquery.display.act.LaunchActivity;
import com.bravitro.app.creditquery.display.act.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stub.server.ApiServerRunner;

/**
 * The start: Robolectric creates the application from the manifest and launches the launcher
 * activity against the API server stand-in; the app's own flow then runs (launch screen, the guide
 * on a first run, the main screen), the guide's last button tapped as a person would. Each screen
 * reached is printed with the texts it shows. Run: see README.md.
 */
@RunWith(ApiServerRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        System.out.println("API server stand-in: " + ApiServerRunner.server().baseUrl());
        // setup() brings the launch activity to the resumed state, as the system would.
        ActivityController<? extends Activity> current = Robolectric.buildActivity(LaunchActivity.class).setup();
        print(current.get());
        // A wall-clock limit, so a flow that never reaches the main screen ends after about 30
        // seconds instead of looping forever.
        long end = System.currentTimeMillis() + 30_000;
        while (!(current.get() instanceof MainActivity) && System.currentTimeMillis() < end) {
            idle(200);
            // Each call removes one recorded start request. If the app starts two screens in one
            // round, the second is taken in the next round.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                // The old screen is paused and stopped before the new one is built, which follows
                // Android's order; it is not destroyed.
                current.pause().stop();
                // Relies on an explicit component in the intent. asSubclass throws if the named
                // class is not an Activity.
                Class<? extends Activity> target = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                current = Robolectric.buildActivity(target, next).setup();
                print(current.get());
            } else if (current.get() instanceof GuideActivity) {
                tapLastGuideButton(current.get());
            }
        }
        // Gives requests started by the main screen three more seconds to answer, for example with
        // a dialog.
        idle(3000);
        // The latest dialog of the whole run may already be closed, hence the isShowing check.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  dialog: " + String.join(" | ", texts(dialog.getWindow().getDecorView())));
        }
        System.out.println(current.get() instanceof MainActivity ? "Reached the main screen." : "Did not reach the main screen.");
    }

    private static void tapLastGuideButton(Activity guide) {
        ViewPager pager = guide.findViewById(R.id.vpGuide);
        // With no adapter or no pages yet, nothing is tapped, and the next round tries again.
        if (pager.getAdapter() == null || pager.getAdapter().getCount() == 0) {
            return;
        }
        // swipe to the last page, then tap its button
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        // Several views can carry btnToHome, for example on neighbouring pages the pager keeps, so
        // only the first visible one is tapped.
        List<View> buttons = new ArrayList<>();
        collect(guide.getWindow().getDecorView(), R.id.btnToHome, buttons);
        for (View button : buttons) {
            if (button.getVisibility() == View.VISIBLE) {
                // The cast assumes the button is a TextView, as Button is; any other view type
                // throws.
                System.out.println("  tap: " + ((TextView) button).getText());
                button.performClick();
                return;
            }
        }
    }

    /**
     * Each pass runs the looper's queued work, then sleeps 50 ms so background threads can post
     * results. The final idle runs what arrived during the last sleep. For example, millis 200
     * gives about four passes plus that last idle, and 0 still gives one pass.
     */
    private static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void print(Activity activity) {
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        System.out.println("  texts: " + String.join(" | ", texts(activity.getWindow().getDecorView())));
    }

    private static List<String> texts(View root) {
        List<View> views = new ArrayList<>();
        collect(root, View.NO_ID, views);
        List<String> texts = new ArrayList<>();
        for (View view : views) {
            // isShown is false if the view or any ancestor is not visible; empty texts are
            // dropped.
            if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        return texts;
    }

    /**
     * Depth-first, parent before children. View.NO_ID as id collects every view, so texts receives
     * the whole tree, root first.
     */
    private static void collect(View view, int id, List<View> into) {
        if (id == View.NO_ID || view.getId() == id) {
            into.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, into);
            }
        }
    }
}
