package com.bravitro.app.creditquery.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.bravitro.app.creditquery.AppTestBase;
import com.bravitro.app.creditquery.config.Global;
import com.bravitro.app.creditquery.event.UserStateEvent;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.thread.EventThread;

/** Helpers of the account tests: links through the app's own UrlActionManager, taps that start pages. */
abstract class AccountTestBase extends AppTestBase {

    /** Counts UserStateEvents (delivered on the main thread). */
    public static class UserEvents {
        public int count;

        @Subscribe(thread = EventThread.MAIN_THREAD)
        public void onUser(UserStateEvent event) {
            count++;
        }
    }

    /** Listens on this application's bus (a fresh one in every test). */
    protected UserEvents listen() {
        UserEvents events = new UserEvents();
        Global.eventBus().register(events);
        return events;
    }

    /** Follows a link through UrlActionManager from a plain host and starts the page it opened. */
    protected static <A extends Activity> A open(String link, Class<A> page) {
        Activity host = launch(Activity.class);
        drain();
        assertTrue(Global.getUrlActionManager().consumeAction(host, Uri.parse(link)));
        return launch(page, started(page));
    }

    /** The next started intent, which must be for this page. */
    protected static Intent started(Class<? extends Activity> page) {
        Intent intent = nextStarted();
        assertNotNull("nothing started", intent);
        assertEquals(page.getName(), intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName());
        return intent;
    }

    /** Taps the view and returns what it started (null if nothing). */
    protected static Intent tapStarts(View view) {
        drain();
        tap(view);
        return nextStarted();
    }
}
