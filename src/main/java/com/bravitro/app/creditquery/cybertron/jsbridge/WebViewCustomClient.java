/*
 * Handles the WebView's page-loading events for a WebControl. Page start and finish are passed on
 * to it, and the bridge script is injected again when the current page finishes loading. Load
 * failures become error views on the host, chosen by whether the network is connected. URL
 * navigation is offered to the host first through WebControl. An HTTP 401 for a user with a stored
 * uid clears the stored user and opens the login page.
 */
package com.bravitro.app.creditquery.cybertron.jsbridge;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bravitro.app.creditquery.R;
import com.bravitro.app.creditquery.config.Global;
import com.bravitro.app.creditquery.cybertron.link.UrlActionConfig;
import com.bravitro.app.creditquery.utils.NetworkUtil;
import com.bravitro.app.creditquery.utils.WebViewUtil;

public class WebViewCustomClient extends WebViewClient {

    private WebControl control;

    /**
     * URL and time of the last injection, used to skip a duplicate finish event for the same URL.
     */
    private String lastFinishedUrl;
    private long lastFinishedTime;

    public WebViewCustomClient(WebControl control) {
        this.control = control;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        // With no connection, the error view is shown, and WebControl is not told that the page
        // started.
        if (!NetworkUtil.isConnected()) {
            control.host().showError("网络连接失败", "请检查您的网络设置或重新加载", control.host().getContext().getResources().getDrawable(R.drawable.icon_network_error));
        } else {
            control.onPageStarted(url);
            control.host().setReceivedError(false);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        // Only a finish for the URL the view currently shows injects the bridge. For example,
        // finishes for a.html at t and t+400 ms inject once, while a third at t+1500 ms injects
        // again. control.onPageFinished still runs for every finish.
        if (TextUtils.equals(url, view.getUrl())) {
            // ignore a repeated finish of the same url within one second
            if (TextUtils.equals(lastFinishedUrl, url) && Math.abs(System.currentTimeMillis() - lastFinishedTime) < 1000) {
                return;
            }
            lastFinishedUrl = url;
            lastFinishedTime = System.currentTimeMillis();

            WebViewUtil.executeJavascript(view, JsConstructor.instance().getBridgeJS());
        }

        control.onPageFinished(url);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Any SSL error cancels the request, so the page does not load, and the loader is hidden.
        super.onReceivedSslError(view, handler, error);

        if (handler != null) {
            handler.cancel();
        }

        control.onPageError();
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        control.onPageError();

        // Before Lollipop every error counts as the main page's. From Lollipop on, a failed
        // subresource only hides the loader and shows no error view.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || request.isForMainFrame()) {
            control.host().setReceivedError(true);
            if (NetworkUtil.isConnected()) {
                control.host().showError("加载失败", "点击重新加载", control.host().getContext().getResources().getDrawable(R.drawable.icon_load_error));
            } else {
                control.host().showError("网络连接失败", "请检查您的网络设置或重新加载", control.host().getContext().getResources().getDrawable(R.drawable.icon_network_error));
            }
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // This older callback always shows the error view, with no main-frame check.
        super.onReceivedError(view, errorCode, description, failingUrl);

        control.host().setReceivedError(true);
        if (NetworkUtil.isConnected()) {
            control.host().showError("加载失败", "点击重新加载", control.host().getContext().getResources().getDrawable(R.drawable.icon_load_error));
        } else {
            control.host().showError("网络连接失败", "请检查您的网络设置或重新加载", control.host().getContext().getResources().getDrawable(R.drawable.icon_network_error));
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (control.shouldOverrideUrlLoading(url)) {
            return true;
        }

        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Below Lollipop this falls back to the default behaviour instead of asking the host.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return control.shouldOverrideUrlLoading(request.getUrl().toString());
        }

        return super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        // Only a 401 while a uid is stored logs the user out. The toast text depends on whether a
        // token is present.
        if (errorResponse.getStatusCode() == 401 && !TextUtils.isEmpty(Global.user().info().uid)) {
            Global.toast().showToast(TextUtils.isEmpty(Global.user().info().token) ? "要体验更多服务，请先登录哦!" : "登录过期,请重新登录!");

            // 清理用户信息
            Global.user().update("");

            // 跳转登陆页面
            Global.getUrlActionManager().consumeAction(control.host().getContext(), UrlActionConfig.uri(UrlActionConfig.Schema.FUDATA, UrlActionConfig.PageHost.LOGIN));
        }
    }
}
