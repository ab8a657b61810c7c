/*
 * Configures, drives and tears down WebViews, and every method ignores a null view.
 * safeCreateSetting enables JavaScript, storage and fit-to-screen layout and strips some built-in
 * JS interfaces. executeJavascript runs script in the current page, and loadJavascriptWebPage
 * loads a script as a page of its own. safeCreateSetting belongs before any load, and
 * safeDestroySetting must come last because the view is destroyed.
 */
package com.bravitro.app.creditquery.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebViewUtil {

    private WebViewUtil() {
    }

    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void safeCreateSetting(WebView webView) {
        if (webView != null) {
            // Setting
            WebSettings nSettings = webView.getSettings();
            nSettings.setDomStorageEnabled(true);
            // Pages get DOM storage and JavaScript, while zoom is turned off both for the built-in
            // controls and for pinch gestures.
            nSettings.setJavaScriptEnabled(true);

            // no zoom controller
            nSettings.setBuiltInZoomControls(false);
            nSettings.setSupportZoom(false);


            // Wide viewport plus overview mode lays a page out at its declared width and scales it
            // to fit the screen.
            nSettings.setUseWideViewPort(true);
            nSettings.setAllowFileAccess(true);
            nSettings.setLoadWithOverviewMode(true);

            nSettings.setGeolocationEnabled(true);
            nSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                nSettings.setAllowContentAccess(true);
            }

            // Remove the built-in js interfaces

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // Some older system WebViews register these interfaces themselves; removing them
                // keeps page scripts from reaching those objects.
                webView.removeJavascriptInterface("accessibility");
                webView.removeJavascriptInterface("accessibilityTraversal");
                webView.removeJavascriptInterface("searchBoxJavaBridge_");
            }

        }
    }

    public static void safeDestroySetting(WebView webView) {
        if (webView != null) {
            // The view is hidden and emptied before destroy. clearCache(false) clears only the
            // in-memory cache and leaves disk files.
            webView.setVisibility(View.GONE);
            webView.removeAllViews();
            webView.clearCache(false);
            webView.destroy();
        }
    }

    public static void executeJavascript(WebView webView, String js) {
        if (webView != null) {
            // From KITKAT, evaluateJavascript runs the script without a navigation and discards
            // its result because the callback is null. Older versions fall back to a javascript:
            // URL.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.evaluateJavascript(js, null);
            } else {
                webView.loadUrl("javascript:" + js);
            }
        }
    }

    public static void loadJavascriptWebPage(WebView webView, String js) {
        if (webView != null) {
            // js is inserted verbatim into a single script element, so any "</script>" inside it
            // ends the element early.
            String data =
                    "<" + "script language=\"javascript\" type=\"text/javascript\"> \n" + "" + js + "<" + "/script>";
            webView.loadDataWithBaseURL("blarg://ignored", data, "text/html", "utf-8", null);
        }
    }
}
