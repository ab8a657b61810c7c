/*
 * Connects the WebView's browser-side events to the host screen and the native bridge. Page
 * progress drives the host's loading indicator. Past 10 percent, it injects the bridge script once
 * per page URL. JavaScript alert, confirm and prompt calls are shown as MaterialDialogs, with the
 * message read either as AlertBean JSON or as plain text. A prompt whose JSON has promptType
 * "sendToNative" is treated as a bridge call instead: it goes to WebControl.onAction with a
 * callback that later runs JavaScript in the same WebView. Console messages go to Logger in
 * development mode, and page titles go to a hosting WebActivity.
 */
package com.bravitro.app.creditquery.cybertron.jsbridge;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.bravitro.app.creditquery.config.Global;
import com.bravitro.app.creditquery.display.act.WebActivity;
import com.bravitro.app.creditquery.utils.WebViewUtil;
import com.bravitro.app.creditquery.vo.AlertBean;
import com.orhanobut.logger.Logger;

import java.lang.ref.WeakReference;

public class WebChromeCustomClient extends WebChromeClient {
    private static final String TAG = WebChromeCustomClient.class.getSimpleName();

    /**
     * URL seen at the previous progress event; when it changes, isBridgeInjected is cleared so the
     * new page gets the script once.
     */
    private String lastUrl;
    private boolean isBridgeInjected = false;
    /**
     * Progress and geolocation handling check this and its host for null before use.
     */
    private WebControl control;

    public WebChromeCustomClient(WebControl control) {
        this.control = control;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);

        // Example: progress events for page A at 30 and 60 inject once; the first event after
        // view.getUrl() turns into B clears the flag, so B is injected again. TextUtils.equals
        // treats two nulls as equal.
        if (!TextUtils.equals(lastUrl, view.getUrl())) {
            lastUrl = view.getUrl();
            isBridgeInjected = false;
        }

        // The URL tracking above runs even without a host, so the flag stays correct for when a
        // host is present.
        if (control == null || control.host() == null) {
            return;
        }

        // Progress bands: 100 and above hides the loader; 11 to 99 injects and shows with force
        // true; 0 to 10 only shows, so a page at 5 percent is not yet injected.
        if (newProgress >= 100) {
            control.host().disableLoading();
        } else if (newProgress > 10) {
            // inject the bridge script once per page
            if (!isBridgeInjected) {
                isBridgeInjected = true;
                WebViewUtil.executeJavascript(view, JsConstructor.instance().getBridgeJS());
            }

            control.host().showLoading(newProgress, true);
        } else {
            control.host().showLoading(newProgress);
        }
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        super.onGeolocationPermissionsShowPrompt(origin, callback);

        if (control == null || control.host() == null) {
            // Without a host there is no context for a dialog, so the request is denied and not
            // retained.
            callback.invoke(origin, false, false);
            return;
        }
        // The page gets the location only when the user allows it, and only for this request.
        new MaterialDialog.Builder(control.host().getContext())
                .title("提示信息")
                .content(origin + " 请求获取您的位置")
                .positiveText("允许")
                .onPositive((dialog, which) -> callback.invoke(origin, true, false))
                .negativeText("拒绝")
                .onNegative((dialog, which) -> callback.invoke(origin, false, false))
                .cancelListener(dialog -> callback.invoke(origin, false, false))
                .show();
    }

    /**
     * Returns true only when it showed its own dialog. The result is confirmed right after show(),
     * so the page goes on without waiting for a tap. Invisible or context-less views and empty
     * messages fall through to the default handling.
     */
    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        if (view == null || view.getContext() == null || view.getVisibility() != View.VISIBLE) {
            return super.onJsAlert(view, url, message, result);
        } else if (!TextUtils.isEmpty(message)) {
            try {
                // Gson throws on text that is not JSON, which sends control to the catch. Valid
                // JSON such as {"title":"Hi"} is passed through setContentAndTitle, so the text
                // becomes the dialog content.
                AlertBean alertBean = setContentAndTitle(Global.gson().fromJson(message, AlertBean.class));
                // A null parse result skips the dialog and falls through to the default handling
                // at the end.
                if (alertBean != null) {
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(view.getContext());
                    builder.title(alertBean.title);
                    builder.content(alertBean.content);

                    // With an empty ok label no positive button is added.
                    if (!TextUtils.isEmpty(alertBean.ok)) {
                        builder.positiveText(alertBean.ok);
                    }

                    builder.show();
                    result.confirm();
                    return true;
                }
            } catch (Exception ignored) {
                // message is not JSON, show it as plain text
                MaterialDialog.Builder builder = new MaterialDialog.Builder(view.getContext());
                builder.title("提示信息");
                builder.content(message);
                builder.positiveText(android.R.string.ok);
                builder.show();
                result.confirm();
                return true;
            }
        }

        return super.onJsAlert(view, url, message, result);
    }

    /**
     * Unlike the alert, the JsResult is answered only from the dialog's buttons or its cancel
     * listener, so the page's confirm() waits for the user's choice.
     */
    @Override
    public boolean onJsConfirm(final WebView view, String url, String message, final JsResult result) {
        if (view == null || view.getContext() == null || view.getVisibility() != View.VISIBLE) {
            return super.onJsConfirm(view, url, message, result);
        } else if (!TextUtils.isEmpty(message)) {
            try {
                AlertBean alertBean = setContentAndTitle(Global.gson().fromJson(message, AlertBean.class));
                if (alertBean != null) {
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(view.getContext());
                    builder.title(alertBean.title);
                    builder.content(alertBean.content);

                    // If both ok and cancel are empty, the dialog has no buttons, and only a back
                    // press or outside tap answers the page, through the cancel listener.
                    if (!TextUtils.isEmpty(alertBean.ok)) {
                        builder.positiveText(alertBean.ok);
                        builder.onPositive((dialog, which) -> result.confirm());
                    }

                    if (!TextUtils.isEmpty(alertBean.cancel)) {
                        builder.negativeText(alertBean.cancel);
                        builder.onNegative((dialog, which) -> result.cancel());
                    }

                    // Closing the dialog by back or an outside tap also answers the page.
                    builder.cancelListener(dialog -> result.cancel());
                    builder.show();
                    return true;
                }
            } catch (Exception ignored) {
                // message is not JSON, show it as plain text
                new MaterialDialog.Builder(view.getContext())
                        .title("提示信息")
                        .content(message)
                        .positiveText("确认")
                        .onPositive((dialog, which) -> result.confirm())
                        .negativeText("取消")
                        .onNegative((dialog, which) -> result.cancel())
                        .cancelListener(dialog -> result.cancel())
                        .show();
                return true;
            }
        }

        return super.onJsConfirm(view, url, message, result);
    }

    /**
     * Bridge calls are checked first, so a prompt carrying sendToNative JSON never shows a dialog.
     * Otherwise the dialog has an input field prefilled with defaultValue.
     */
    @Override
    public boolean onJsPrompt(final WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
        if (view == null || view.getContext() == null || view.getVisibility() != View.VISIBLE) {
            return super.onJsConfirm(view, url, message, result);
        } else if (disposeJsBridge(view, result, message)) {
            return true;
        } else if (!TextUtils.isEmpty(message)) {
            try {
                AlertBean alertBean = setContentAndTitle(Global.gson().fromJson(message, AlertBean.class));
                if (alertBean != null) {
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(view.getContext());
                    builder.title(alertBean.title);
                    builder.content(alertBean.content);

                    // Submitting the input confirms the prompt with the typed text; alertBean.ok
                    // is not read on this path.
                    builder.input("", defaultValue, (dialog, input) -> result.confirm(input.toString()));

                    if (!TextUtils.isEmpty(alertBean.cancel)) {
                        builder.negativeText(alertBean.cancel);
                        builder.onNegative((dialog, which) -> result.cancel());
                    }

                    // Closing the dialog by back or an outside tap also answers the page.
                    builder.cancelListener(dialog -> result.cancel());
                    builder.show();
                    return true;
                }
            } catch (Exception ignored) {
                // message is not JSON, show it as plain text
                new MaterialDialog.Builder(view.getContext())
                        .title("提示信息")
                        .content(message)
                        .input("", defaultValue, (dialog, input) -> result.confirm(input.toString()))
                        .negativeText("取消")
                        .onNegative((dialog, which) -> result.cancel())
                        .cancelListener(dialog -> result.cancel())
                        .show();
                return true;
            }
        }

        return super.onJsConfirm(view, url, message, result);
    }

    /**
     * Reads a prompt message as a bridge request and returns true only when promptType equals
     * "sendToNative". An example message is
     * {"promptType":"sendToNative","action":"x","callbackId":"7","args":{}}. A missing action or
     * callbackId becomes an empty string, and missing or null args become "{}". Args go on as raw
     * JSON text. The prompt is confirmed with "ExecuteSucceed" once onAction returns, so the page
     * gets the real result only through the callback. An object without promptType throws before
     * handled is set. Such input, or non-object JSON, returns false, and onJsPrompt then treats it
     * as an ordinary prompt.
     */
    private boolean disposeJsBridge(WebView view, JsPromptResult result, String message) {
        boolean handled = false;
        if (!TextUtils.isEmpty(message)) {
            try {
                JsonElement root = new JsonParser().parse(message);
                if (root != null && root.isJsonObject()) {
                    JsonObject obj = root.getAsJsonObject();
                    if (TextUtils.equals(obj.getAsJsonPrimitive("promptType").getAsString(),
                            "sendToNative")) {
                        handled = true;

                        String callbackId = "";
                        if (obj.has("callbackId")) {
                            callbackId = obj.getAsJsonPrimitive("callbackId").getAsString();
                        }

                        String action = "";
                        if (obj.has("action")) {
                            action = obj.getAsJsonPrimitive("action").getAsString();
                        }

                        String args = "{}";
                        if (obj.has("args") && !obj.get("args").isJsonNull()) {
                            args = obj.get("args").toString();
                        }

                        control.onAction(view, action, args, createCallBack(callbackId, view));

                        result.confirm("ExecuteSucceed");
                    }
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                // a bridge call that failed after it was taken still answers the page
                if (handled) {
                    result.cancel();
                }
            }
        }

        return handled;
    }

    /**
     * Builds the callback passed to onAction. Each result is serialised with Gson and sent to the
     * page by warpCallBackJS under the given callbackId. The WebView is held weakly, so a callback
     * that fires after the view is collected does nothing. An empty callbackId also sends nothing.
     */
    private static CallBack<Object> createCallBack(String callbackId, WebView view) {
        WeakReference<WebView> wrWebView = new WeakReference<>(view);

        return (result) -> {
            if (!TextUtils.isEmpty(callbackId)) {
                WebView webView = wrWebView.get();
                if (webView != null) {
                    // Fallback sent when serialisation throws, so the page's callback still fires,
                    // with a code 500 error object.
                    String resultJson = "{\"code\": \"500\", \"msg\": \"gson serialize error\"}";

                    try {
                        resultJson = Global.gson().toJson(result);
                    } catch (Throwable e) {
                        // keep the default error json
                    }

                    WebViewUtil.executeJavascript(webView,
                            JsConstructor.instance().warpCallBackJS(callbackId, resultJson));
                }
            }
        };
    }

    /**
     * In development mode, each message is logged at a level matching its severity and true marks
     * it as handled. Otherwise false leaves it to the default handling.
     */
    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        if (Global.isDevelopmentMode()) {
            if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
                Logger.e(TAG + "   " + consoleMessage.message());
            } else if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.TIP) {
                Logger.i(TAG + "   " + consoleMessage.message());
            } else if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.WARNING) {
                Logger.w(TAG + "   " + consoleMessage.message());
            } else if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.LOG) {
                Logger.v(TAG + "   " + consoleMessage.message());
            } else {
                // DEBUG and any other level are logged at debug.
                Logger.d(TAG + "   " + consoleMessage.message());
            }

            return true;
        }

        return false;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);

        Context context;
        // Only a WebActivity context gets its title updated; other hosts ignore page titles.
        if (view != null && (context = view.getContext()) != null && context instanceof WebActivity) {
            ((WebActivity) context).setTitle(title);
        }
    }

    /**
     * Moves a lone title into content. For example, {"title":"Saved"} becomes content "Saved" with
     * no title, so it shows as body text. Returns the same object it was given, or null for null.
     */
    private AlertBean setContentAndTitle(AlertBean obj) {
        if (obj == null) return null;
        if (TextUtils.isEmpty(obj.content) && !TextUtils.isEmpty(obj.title)) {
            obj.content = obj.title;
            obj.title = null;
        }

        return obj;
    }
}
