/*
 * Wraps a WebHost behind a WeakReference, so holding this wrapper does not keep the target
 * reachable. Every method looks the target up again. Once the target has been collected, void
 * methods do nothing, getContext returns null and consumeAction returns false. Callbacks passed to
 * requestPay, getContacts or onLoginActivityStart are then dropped without being run, so whoever
 * waits on them gets no reply.
 */
package com.bravitro.app.creditquery.cybertron.jsbridge;

import android.graphics.drawable.Drawable;

import com.bravitro.app.creditquery.display.act.BaseAppCompatActivity;

import java.lang.ref.WeakReference;

public class MemorySafetyWebHost implements WebHost {
    /**
     * Set once in the constructor and not reassigned, so it is never null; the null checks below
     * only guard that.
     */
    private WeakReference<WebHost> safety;

    /**
     * A null target behaves the same as one that has already been collected.
     */
    public MemorySafetyWebHost(WebHost target){
        this.safety = new WeakReference<>(target);
    }

    @Override
    public BaseAppCompatActivity getContext() {
        // The referent is copied into a local strong reference once, so it cannot be cleared
        // between the null check and the call that follows; every method uses the same pattern.
        WebHost webHost = safety!=null?safety.get():null;
        // Callers must handle null here, e.g. before calling postResumeRunnable on the result.
        return webHost == null?null:webHost.getContext();
    }

    @Override
    public void showLoading(String title, String describe) {
        WebHost webHost = safety!=null?safety.get():null;
        if(webHost != null){
            webHost.showLoading(title, describe);
        }
    }

    @Override
    public void showLoading(int progress) {
        WebHost webHost = safety!=null?safety.get():null;
        if(webHost != null){
            webHost.showLoading(progress);
        }
    }

    @Override
    public void showLoading(int progress, boolean force) {
        // force is passed through unchanged; its meaning is left to the target.
        WebHost webHost = safety!=null?safety.get():null;
        if(webHost != null){
            webHost.showLoading(progress,force);
        }
    }

    @Override
    public void disableLoading() {
        WebHost webHost = safety!=null?safety.get():null;
        if(webHost != null){
            webHost.disableLoading();
        }
    }

    @Override
    public void showError(String title, String describe, Drawable icon) {
        WebHost webHost = safety!=null?safety.get():null;
        if(webHost != null){
            webHost.showError(title,describe,icon);
        }
    }

    @Override
    public void setReceivedError(boolean isReceivedError) {
        WebHost webHost = safety!=null?safety.get():null;
        if(webHost != null){
            webHost.setReceivedError(isReceivedError);
        }
    }

    @Override
    public void close() {
        WebHost webHost = safety!=null?safety.get():null;
        if(webHost != null){
            webHost.close();
        }
    }

    @Override
    public void back() {
        WebHost webHost = safety!=null?safety.get():null;
        if(webHost != null){
            webHost.back();
        }
    }

    @Override
    public void onWebLoadStart(String url) {
        WebHost webHost = safety!=null?safety.get():null;
        if(webHost != null){
            webHost.onWebLoadStart(url);
        }
    }

    @Override
    public void onWebLoadFinish(String url) {
        WebHost webHost = safety!=null?safety.get():null;
        if(webHost != null){
            webHost.onWebLoadFinish(url);
        }
    }

    @Override
    public void loadUrl(String url) {
        WebHost webHost = safety!=null?safety.get():null;
        if(webHost != null){
            webHost.loadUrl(url);
        }
    }

    @Override
    public boolean consumeAction(String url) {
        WebHost webHost = safety!=null?safety.get():null;
        // Short-circuits to false when the target is gone; otherwise it returns the target's own
        // answer.
        return !(webHost == null) && webHost.consumeAction(url);
    }

    @Override
    public void executeJavascript(String js) {
        WebHost webHost = safety!=null?safety.get():null;
        if(webHost != null){
            webHost.executeJavascript(js);
        }
    }

    @Override
    public void requestPay(CallBack<Object> callBack, Long orderId) {
        WebHost webHost = safety!=null?safety.get():null;
        if(webHost != null){
            webHost.requestPay(callBack, orderId);
        }
    }

    @Override
    public void getContacts(CallBack<Object> callBack) {
        WebHost webHost = safety!=null?safety.get():null;
        if(webHost != null){
            webHost.getContacts(callBack);
        }
    }

    @Override
    public void navigateToTab(int index, String url) {
        WebHost webHost = safety!=null?safety.get():null;
        if(webHost != null){
            webHost.navigateToTab(index, url);
        }
    }

    @Override
    public void onLoginActivityStart(CallBack<Object> callBack) {
        WebHost webHost = safety!=null?safety.get():null;
        if(webHost != null){
            webHost.onLoginActivityStart(callBack);
        }
    }

    @Override
    public void onOrderCreated() {
        WebHost webHost = safety!=null?safety.get():null;
        if(webHost != null){
            webHost.onOrderCreated();
        }
    }

    @Override
    public void onSendEmail(String email) {
        WebHost webHost = safety!=null?safety.get():null;
        if(webHost != null){
            webHost.onSendEmail(email);
        }
    }

    @Override
    public void onCallPhone(String phone) {
        WebHost webHost = safety!=null?safety.get():null;
        if(webHost != null){
            webHost.onCallPhone(phone);
        }
    }
}
