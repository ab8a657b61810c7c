/*
 * Sits between the WebView clients and the hosting screen. WebViewCustomClient and
 * WebChromeCustomClient forward page events and bridge calls here. This class turns them into
 * WebHost calls, or hands actions to an ActionActuatorControl it creates with itself. It keeps the
 * index URL given at construction and the URL of the last finished page, which reload uses when no
 * URL is passed.
 */
package com.bravitro.app.creditquery.cybertron.jsbridge;

import android.text.TextUtils;
import android.webkit.WebView;

import com.bravitro.app.creditquery.R;
import com.bravitro.app.creditquery.cybertron.jsbridge.bean.ActionDefaultResult;
import com.bravitro.app.creditquery.utils.Check;
import com.bravitro.app.creditquery.utils.Safety;

public class WebControl {
    private WebHost host;
    private String indexUrl;
    private String webViewNowUrl;
    private ActionActuatorControl actionControl;

    /**
     * Requires a non-null host and a non-empty index URL; both are checked through Safety before
     * any field is set.
     */
    public WebControl(WebHost webHost, String indexUrl) {
        Safety.checkNotNull(webHost);
        Safety.asserts(!Check.isEmpty(indexUrl), "目标地址不可为空");

        this.host = webHost;
        this.indexUrl = indexUrl;
        this.actionControl = new ActionActuatorControl(this);
    }

    WebHost host() {
        return host;
    }

    public void resume() {
        // Runs the script built from the raw resource js_action_native_resume in the page, through
        // the host.
        host().executeJavascript(JsConstructor.instance().warpExecuterJS(R.raw.js_action_native_resume));
    }

    public void reload() {
        reload(null);
    }

    /**
     * Chooses the URL in this order: the argument if it is non-empty; else the index URL if no
     * page has finished yet; else the last finished page.
     */
    public void reload(String refreshUrl) {
        if (!TextUtils.isEmpty(refreshUrl)) {
            host.loadUrl(refreshUrl);
        } else if (TextUtils.isEmpty(webViewNowUrl)) {
            host.loadUrl(this.indexUrl);
        } else {
            host.loadUrl(webViewNowUrl);
        }
    }

    public void loadUrl(String url) {
        host.loadUrl(url);
    }

    /**
     * True means the host consumed the URL, and the WebView must not load it.
     */
    boolean shouldOverrideUrlLoading(String url) {
        return host.consumeAction(url);
    }

    void onPageStarted(String url) {
        if (!TextUtils.equals(this.indexUrl, url) && TextUtils.isEmpty(webViewNowUrl)) {
        }

        host().onWebLoadStart(url);
    }

    void onPageFinished(String url) {
        // Recorded before notifying the host, so reload() returns to this page from now on.
        webViewNowUrl = url;

        host().onWebLoadFinish(url);
        host().disableLoading();
    }

    void onPageError() {
        host().disableLoading();
    }

    /**
     * A missing action control or empty action answers code 500 at once. An exception from the
     * call answers 500 with its message. Otherwise the callback is passed on to
     * actionControl.call.
     */
    void onAction(WebView webView, String action, String jsonArgs, CallBack<Object> callBack) {
        if (actionControl == null || TextUtils.isEmpty(action)) {
            callBack.run(new ActionDefaultResult(500));
            return;
        }
        try {
            actionControl.call(webView, action, jsonArgs, callBack);
        } catch (Throwable e) {
            e.printStackTrace();
            callBack.run(new ActionDefaultResult(500, e.getLocalizedMessage(), null));
        }
    }
}
