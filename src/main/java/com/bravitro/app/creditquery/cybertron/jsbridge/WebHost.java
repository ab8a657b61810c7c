/*
 * Defines what a hosting screen provides so the bridge can drive it. This covers navigation and
 * URL loading, error and loading views, running page JavaScript, and page load events. It also
 * covers native services whose results come back through a CallBack. WebControl and the WebView
 * clients call it as page events arrive.
 */
package com.bravitro.app.creditquery.cybertron.jsbridge;

import android.graphics.drawable.Drawable;

import com.bravitro.app.creditquery.display.act.BaseAppCompatActivity;

public interface WebHost {
    BaseAppCompatActivity getContext();

    void navigateToTab(int target, String url);

    /**
     * Returning true tells WebControl that the URL was handled and the WebView should not load it.
     */
    boolean consumeAction(String uriStr);

    void loadUrl(String url);

    void setReceivedError(boolean isReceivedError);

    void showError(String title, String describe, Drawable icon);

    void executeJavascript(String javascript);

    void onWebLoadStart(String url);

    void onWebLoadFinish(String url);

    void showLoading(String title, String describe);

    void showLoading(int progress, boolean force);

    void showLoading(int progress);

    void disableLoading();

    void back();

    void close();

    void requestPay(CallBack<Object> callBack, Long orderId);

    void getContacts(CallBack<Object> callBack);

    void onCallPhone(String phone);

    void onSendEmail(String email);

    void onLoginActivityStart(CallBack<Object> callBack);

    void onOrderCreated();
}
