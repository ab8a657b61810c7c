/*
 * Helpers that open WebActivity on a URL, drive its WebChromeClient with a bridge prompt and read
 * the native reply back from the scripts the WebView evaluated. Scripts records each evaluated
 * script in one static list. bridge clears that list before each call, and answer scans it newest
 * first. So bridge calls must run one at a time, and the list is shared by every WebView in the
 * test. The callback id is fixed at cb_7, and answer only recognises replies to that id.
 */
package com.bravitro.app.creditquery.web;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.bravitro.app.creditquery.AppTestBase;
import com.bravitro.app.creditquery.R;
import com.bravitro.app.creditquery.display.act.WebActivity;
import com.bravitro.app.creditquery.display.fragment.WebFragment;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** Web pages and the JS bridge as a page sees them: prompts in, evaluated callback scripts out. */
@Config(shadows = WebTestBase.Scripts.class)
public abstract class WebTestBase extends AppTestBase {
    /**
     * Passed to onJsPrompt as the URL of the page that raises the prompt.
     */
    static final String INDEX = "https://app.example/credit/page";
    /**
     * Captures the backtick-quoted data of the callback script for cb_7; [^`]* stops at the
     * closing backtick, and answer decodes the group as Base64 of UTF-8 JSON.
     */
    private static final Pattern ANSWER = Pattern.compile("callbackId = `cb_7`;\\s*var data = `([^`]*)`");

    /** Keeps every script a WebView was asked to evaluate (Robolectric keeps only the last). */
    @Implements(WebView.class)
    public static class Scripts extends ShadowWebView {
        /**
         * Static, so it collects scripts from every WebView, and only bridge clears it.
         */
        static final List<String> evaluated = new ArrayList<>();

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            evaluated.add(script);
            // Calling super keeps Robolectric's own last-script record and its callback handling
            // intact.
            super.evaluateJavascript(script, callback);
        }
    }

    /**
     * setup() takes the activity through create, start and resume, so the layout's WebView can be
     * looked up at once.
     */
    static ActivityController<WebActivity> web(String url) {
        Intent intent = new Intent(app(), WebActivity.class).putExtra(WebFragment.EXTRA_KEY_URL, url);
        return Robolectric.buildActivity(WebActivity.class, intent).setup();
    }

    static WebView webView(Activity activity) {
        return activity.findViewById(R.id.wvWebView);
    }

    static String loaded(WebView view) {
        return shadowOf(view).getLastLoadedUrl();
    }

    /** Calls the bridge as js_bridge.js does; returns the answer if it came at once, else null. */
    static JsonObject bridge(WebView view, String action, String args) {
        // Without this clear, answer could return a reply left over from an earlier call.
        Scripts.evaluated.clear();
        // args is inserted as raw JSON text, for example "{}", while action is wrapped in quotes
        // without escaping.
        String message = "{\"promptType\":\"sendToNative\",\"callbackId\":\"cb_7\",\"action\":\"" + action
                + "\",\"args\":" + args + "}";
        // The chrome client must return true, meaning it consumed the prompt; the JsPromptResult's
        // receiver ignores its confirm or cancel.
        assertTrue(shadowOf(view).getWebChromeClient().onJsPrompt(view, INDEX, message, "", new JsPromptResult(r -> { })));
        idle();
        return answer();
    }

    /** The latest answer to the bridge call, decoded from the bridge_callback script, or null. */
    static JsonObject answer() {
        // Walks from the newest script back, so when several replies were evaluated, the latest
        // one wins.
        for (int i = Scripts.evaluated.size() - 1; i >= 0; i--) {
            Matcher m = ANSWER.matcher(Scripts.evaluated.get(i));
            if (m.find()) {
                // The decoded text must be a JSON object, or getAsJsonObject throws.
                return JsonParser.parseString(new String(Base64.getDecoder().decode(m.group(1)), UTF_8)).getAsJsonObject();
            }
        }
        // Null when no cb_7 reply was evaluated since the last clear, for example when the reply
        // arrives later.
        return null;
    }

    static int code(JsonObject answer) {
        // Throws a NullPointerException if answer is null or has no code field.
        return answer.get("code").getAsInt();
    }
}
