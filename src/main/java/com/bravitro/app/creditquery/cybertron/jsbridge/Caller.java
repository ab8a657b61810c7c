/*
 * Handler for one bridge action, given the decoded arguments of type T and a reply callback.
 */
package com.bravitro.app.creditquery.cybertron.jsbridge;

import android.webkit.WebView;

interface Caller<T> {
    void call(WebView webView, T data, CallBack<Object> callBack);
}
