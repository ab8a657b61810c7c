package com.bravitro.app.creditquery.cybertron.jsbridge;

import android.graphics.drawable.Drawable;

import com.bravitro.app.creditquery.display.act.BaseAppCompatActivity;

public interface WebHost {
    BaseAppCompatActivity getContext();

    void navigateToTab(int target, String url);

    boolean consumeAction(String uriStr);

    void loadUrl(String url);

    void setReceivedError(boolean isReceivedError);

    void showError(String reason, String details, Drawable dr);

    void executeJavascript(String javascript);

    void onWebLoadStart(String url);

    void onWebLoadFinish(String url);

    void showLoading(String icon, String text);

    void showLoading(int progress, boolean isChange);

    void showLoading(int progress);

    void disableLoading();

    void back();

    void close();

    void requestPay(CallBack<Object> callBack, Long orderId);

    void getContacts(CallBack<Object> callBack);

    void onCallPhone(String callNumber);

    void onSendEmail(String emailAdder);

    void onLoginActivityStart(CallBack<Object> callBack);

    void onOrderCreated();
}
