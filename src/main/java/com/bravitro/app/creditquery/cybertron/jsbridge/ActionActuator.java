/*
 * Pairs a Caller with the Class its JSON arguments decode into, so a dispatcher can parse the
 * arguments to the right type before running the handler; instances come only from create.
 */
package com.bravitro.app.creditquery.cybertron.jsbridge;

import android.webkit.WebView;

class ActionActuator<T> {
    private final Caller<T> caller;
    private final Class<T> clazz;

    private ActionActuator(Caller<T> caller, Class<T> clazz) {
        this.caller = caller;
        this.clazz = clazz;
    }

    Class<T> getClazz() {
        return clazz;
    }

    void call(WebView webView,T data,CallBack<Object> callBack){
        caller.call(webView,data,callBack);
    }

    static <T> ActionActuator<T> create(Caller<T> caller,Class<T> clazz){
        return new ActionActuator<>(caller,clazz);
    }
}
