package com.bravitro.app.creditquery;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bravitro.app.creditquery.config.Global;
import com.bravitro.app.creditquery.http.RemoteClient;
import com.bravitro.app.creditquery.vo.UserBean;

import io.reactivex.Observable;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.ApiServer;
import stub.server.ApiServerRunner;

/**
 * Tests run under Robolectric against the API server stand-in (one per JVM, see ApiServerRunner).
 * Network calls run on real background threads and answer on the paused main looper, so the
 * helpers here wait in real time and idle the looper.
 */
@RunWith(ApiServerRunner.class)
public abstract class AppTestBase {

    protected static ApiServer server() {
        return ApiServerRunner.server();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (10 s at most, then fails). */
    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        idle();
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            sleep(20);
            idle();
        }
    }

    /** Lets real time pass (Rx timers, throttles) while the main looper runs. */
    protected static void pass(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            sleep(20);
            idle();
        }
    }

    /** Runs one app API call and returns what it ended with: its result or its error. */
    private static Object outcome(Observable<?> observable) {
        AtomicReference<Object> outcome = new AtomicReference<>();
        observable.subscribe(outcome::set, outcome::set);
        await(() -> outcome.get() != null);
        return outcome.get();
    }

    /** Runs one app API call and returns its result, or throws what it failed with. */
    protected static <T> T call(Observable<T> observable) {
        Object outcome = outcome(observable);
        if (outcome instanceof Throwable) {
            throw new AssertionError((Throwable) outcome);
        }
        @SuppressWarnings("unchecked") T result = (T) outcome;
        return result;
    }

    /** The user-facing message that a call which must fail ends with. */
    protected static String failure(Observable<?> observable) {
        Object outcome = outcome(observable);
        assertTrue(String.valueOf(outcome), outcome instanceof Throwable);
        return ((Throwable) outcome).getMessage();
    }

    /** Logs the app in as this mobile through the server's own SMS code and login. */
    protected static UserBean login(String mobile) {
        call(Global.remoteApi().getSmsCode(mobile).compose(RemoteClient.optimize()));
        UserBean user = call(Global.remoteApi().login(mobile, server().lastSmsCode(mobile))).getData();
        Global.user().login(user);
        idle();
        return user;
    }

    protected static <A extends Activity> A launch(Class<A> activity) {
        return Robolectric.buildActivity(activity).setup().get();
    }

    protected static <A extends Activity> A launch(Class<A> activity, Intent intent) {
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    /** The next activity the app started, or null. */
    protected static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    protected static String nextStartedClass() {
        return className(nextStarted());
    }

    protected static String className(Intent intent) {
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }

    /** Drops what earlier steps started. */
    protected static void drain() {
        idle();
        while (nextStarted() != null) {
            // dropped
        }
    }

    /** Taps like a user: the app's click streams answer on the main looper. */
    protected static void tap(View view) {
        view.performClick();
        idle();
    }

    protected static String latestToast() {
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    protected static MaterialDialog latestDialog() {
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof MaterialDialog ? (MaterialDialog) dialog : null;
    }

    protected static void tapDialog(MaterialDialog dialog, DialogAction action) {
        dialog.getActionButton(action).performClick();
        idle();
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
