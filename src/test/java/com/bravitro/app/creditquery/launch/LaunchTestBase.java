package com.bravitro.app.creditquery.launch;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.bravitro.app.creditquery.AppTestBase;
import com.bravitro.app.creditquery.config.Global;
import com.bravitro.app.creditquery.display.act.LaunchActivity;

import java.time.Duration;

import org.junit.After;

/** Shared steps of the launch tests: a real start of the app and a server that cannot be reached. */
abstract class LaunchTestBase extends AppTestBase {

    @After
    public void resetServer() {
        server().setFlashSwitch(0);
    }

    /** Starts the app from its launcher with this server switch; returns what the launch opened. */
    static Intent startApp(int flashSwitch) {
        server().setFlashSwitch(flashSwitch);
        launch(LaunchActivity.class);
        pass(2000);
        Intent[] next = new Intent[1];
        await(() -> (next[0] = nextStarted()) != null);
        return next[0];
    }

    /** Points the app's API client at a closed port (down) or back at the server stand-in. */
    static void serverDown(boolean down) {
        String key = "creditquery.api.host";
        System.setProperty(key, down ? "http://127.0.0.1:1/api/" : server().baseUrl());
        try {
            Global.init(app());
        } finally {
            System.setProperty(key, server().baseUrl());
        }
    }

    /** Lets the main looper's clock (CountDownTimer, view animations) run forward frame by frame. */
    static void clockFor(long millis) {
        for (long passed = 0; passed < millis; passed += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(16, millis - passed)));
        }
    }

    /** The next started activity of this class, skipping others (e.g. the permission request). */
    static Intent started(Class<?> activity) {
        for (Intent intent = nextStarted(); intent != null; intent = nextStarted()) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(activity.getName())) {
                return intent;
            }
        }
        return null;
    }
}
