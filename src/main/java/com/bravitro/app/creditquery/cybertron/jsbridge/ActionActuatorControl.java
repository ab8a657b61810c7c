/*
 * Dispatches named actions from the web page to native handlers. The constructor fills a map of
 * actions once, and call then looks up the action name, decodes the JSON arguments into the class
 * registered for that action, and runs the handler. The handler replies through the callback with
 * an ActionDefaultResult. Lookup and decode failures reply with 404 or 500 and never reach a
 * handler. Every handler checks webControl, and every one except jump also needs
 * webControl.host(); several open app pages through the URL action manager.
 */
package com.bravitro.app.creditquery.cybertron.jsbridge;

import android.text.TextUtils;
import android.webkit.WebView;

import com.bravitro.app.creditquery.config.Global;
import com.bravitro.app.creditquery.cybertron.jsbridge.bean.ActionAboutInfo;
import com.bravitro.app.creditquery.cybertron.jsbridge.bean.ActionDefaultRequest;
import com.bravitro.app.creditquery.cybertron.jsbridge.bean.ActionDefaultResult;
import com.bravitro.app.creditquery.cybertron.jsbridge.bean.ActionOrderInfo;
import com.bravitro.app.creditquery.cybertron.jsbridge.bean.ActionShowLoading;
import com.bravitro.app.creditquery.cybertron.jsbridge.bean.ActionTabInfo;
import com.bravitro.app.creditquery.cybertron.jsbridge.bean.ActionUserInfo;
import com.bravitro.app.creditquery.cybertron.link.UrlActionConfig;

import java.util.HashMap;

public class ActionActuatorControl {
    /**
     * Keyed by action name. The raw ActionActuator type lets one map hold handlers with different
     * argument types. A repeated name passed to add replaces the earlier entry.
     */
    private final HashMap<String,ActionActuator> actuators = new HashMap<>();
    private final WebControl webControl;

    /**
     * Registers every action right away, so the map is complete before the first call. webControl
     * is stored as given and may be null, so each handler tests it before use.
     */
    ActionActuatorControl(WebControl webControl){
        this.webControl = webControl;
        initActions();
    }

    /**
     * Returns this so registrations can be chained.
     */
    private ActionActuatorControl add(String action,ActionActuator actuator){
        actuators.put(action,actuator);
        return this;
    }

    /**
     * Replies 500 for an empty action, 404 for an unknown name and 500 when the arguments cannot
     * be decoded; otherwise the handler alone decides whether and when to reply.
     */
    void call(WebView webView,String action,String jsonArgs,CallBack<Object> callBack){
        // TextUtils.isEmpty treats both null and "" as empty.
        if(TextUtils.isEmpty(action)){
            callBack.run(new ActionDefaultResult(500,"action 为空"));
        }else {
            ActionActuator actuator = actuators.get(action);
            if(actuator == null){
                callBack.run(new ActionDefaultResult(404,"找不到对应的执行器"));
            }else {
                Object data = null;
                try {
                    // Decodes into the actuator's registered class, e.g. ActionShowLoading for
                    // showLoading. Any thrown error is swallowed, so a parse error and a null
                    // result both lead to the 500 reply below.
                    data = Global.gson().fromJson(jsonArgs,actuator.getClazz());
                } catch (Throwable e) {
                }
                if(data == null){
                    callBack.run(new ActionDefaultResult(500,"调用参数无法序列化"));
                }else {
                    // This call is unchecked through the raw type, but data was decoded with this
                    // actuator's own getClazz(), so it matches the handler's argument type.
                    actuator.call(webView,data,callBack);
                }
            }
        }
    }

    private void initActions(){
        add(
                "jump"
                , ActionActuator.create((webView,data,callBack)-> {
                            if(webControl == null){
                                callBack.run(new ActionDefaultResult(500,"H5容器无法加载"));
                            }else {
                                // jump's argument is a JSON string holding the URL itself, not an
                                // object. Success is reported as soon as loadUrl is called, not
                                // when the page finishes loading.
                                webControl.loadUrl(data);
                                callBack.run(new ActionDefaultResult());
                            }
                },String.class)
        );
        add(
                "back"
                , ActionActuator.create((webView,data,callBack)-> {
                            if(webControl == null || webControl.host() == null){
                                callBack.run(new ActionDefaultResult(500,"H5容器无法加载"));
                            }else {
                                // back and close do not read their decoded ActionDefaultRequest.
                                // The page must still send decodable JSON such as {}, because a
                                // null decode result is rejected before the handler runs.
                                webControl.host().back();
                                callBack.run(new ActionDefaultResult());
                            }
                },ActionDefaultRequest.class)
        );
        add(
                "close"
                , ActionActuator.create((webView,data,callBack)-> {
                            if(webControl == null || webControl.host() == null){
                                callBack.run(new ActionDefaultResult(500,"H5容器无法加载"));
                            }else {
                                webControl.host().close();
                                callBack.run(new ActionDefaultResult());
                            }
                },ActionDefaultRequest.class)
        );
        add(
                "showLoading"
                , ActionActuator.create((webView,data,callBack)-> {
                    if(webControl == null || webControl.host() == null){
                        callBack.run(new ActionDefaultResult(500,"H5容器无法加载"));
                    }else {
                        // title and describe come straight from the decoded JSON and are null for
                        // any field the page leaves out.
                        webControl.host().showLoading(data.title,data.describe);
                        callBack.run(new ActionDefaultResult());
                    }
                },ActionShowLoading.class)
        );
        add(
                "disableLoading"
                , ActionActuator.create((webView,data,callBack)-> {
                    if(webControl == null || webControl.host() == null){
                        callBack.run(new ActionDefaultResult(500,"H5容器无法加载"));
                    }else {
                        webControl.host().disableLoading();
                        callBack.run(new ActionDefaultResult());
                    }
                },ActionDefaultRequest.class)
        );
        add(
                "login"
                , ActionActuator.create((webView,data,callBack)->{
                            if(webControl == null || webControl.host() == null){
                                callBack.run(new ActionDefaultResult(500,"H5容器无法加载"));
                            }else {
                                // The reply is deferred: a runnable is queued on the host activity
                                // through postResumeRunnable before the login page is opened. When
                                // the runnable runs, it reports the login state at that moment.
                                webControl.host().getContext()
                                        .postResumeRunnable(()->{
                                            // 200 if logged in by then, otherwise 0; for example,
                                            // a user who leaves the login page without signing in
                                            // gets 0.
                                            int code = Global.user().isLogged()?200:0;
                                            callBack.run(new ActionDefaultResult(code));
                                        });
                                Global.getUrlActionManager().consumeAction(
                                        webControl.host().getContext(),UrlActionConfig.uri(UrlActionConfig.Schema.FUDATA,UrlActionConfig.PageHost.LOGIN)
                                );
                            }
                }
                ,ActionDefaultRequest.class)
        );
        add(
                "checkUser"
                , ActionActuator.create((webView,data,callBack)->{
                    if(webControl == null || webControl.host() == null){
                        callBack.run(new ActionDefaultResult(500,"H5容器无法加载"));
                    }else {
                        // A logged-in user gets an immediate reply with uid, mobile and token.
                        // Otherwise callBack is handed to the host through onLoginActivityStart
                        // before the login page is opened, and the host then owns the reply.
                        if(Global.user().isLogged()){
                            ActionUserInfo userInfo = new ActionUserInfo();
                            userInfo.isLogged = Global.user().isLogged();
                            userInfo.uid = Global.user().info().uid;
                            userInfo.mobile = Global.user().info().mobile;
                            userInfo.token = Global.user().info().token;
                            callBack.run(new ActionDefaultResult(userInfo));
                        }else{
                            //没有登录
                            webControl.host().onLoginActivityStart(callBack);
                            Global.getUrlActionManager().consumeAction(
                                    webControl.host().getContext(),UrlActionConfig.uri(UrlActionConfig.Schema.FUDATA,UrlActionConfig.PageHost.LOGIN)
                            );
                        }
                    }
                },ActionDefaultRequest.class)
        );
        add(
                "followWeChatOfficial"
                , ActionActuator.create((webView,data,callBack)-> {
                            if(webControl == null || webControl.host() == null){
                                callBack.run(new ActionDefaultResult(500,"H5容器无法加载"));
                            }else {
                                // The page gets its 200 reply before the navigation is requested,
                                // so the reply does not depend on what consumeAction does.
                                callBack.run(new ActionDefaultResult(200,""));
                                Global.getUrlActionManager().consumeAction(
                                        webControl.host().getContext(),UrlActionConfig.uri(UrlActionConfig.Schema.FUDATA,UrlActionConfig.PageHost.WECHATACCOUNT)
                                );
                            }
                },ActionDefaultRequest.class)
        );
        add(
                "navigateToFeedback"
                , ActionActuator.create((webView,data,callBack)-> {
                            if(webControl == null || webControl.host() == null){
                                callBack.run(new ActionDefaultResult(500,"H5容器无法加载"));
                            }else {
                                // Same order as followWeChatOfficial: reply first, then open the
                                // feedback page.
                                callBack.run(new ActionDefaultResult(200,""));
                                Global.getUrlActionManager().consumeAction(
                                        webControl.host().getContext(),
                                        UrlActionConfig.uri(UrlActionConfig.Schema.FUDATA,UrlActionConfig.PageHost.FEEDBACK)
                                );
                            }
                },ActionDefaultRequest.class)
        );
        add(
                "takeContacts"
                , ActionActuator.create((webView,data,callBack)-> {
                            if(webControl == null || webControl.host() == null){
                                callBack.run(new ActionDefaultResult(500,"H5容器无法加载"));
                            }else {
                                // callBack is passed to the host, so the contacts reply comes from
                                // getContacts, not from this handler.
                                webControl.host().getContacts(callBack);
                            }
                }
                ,ActionDefaultRequest.class)
        );
        add(
                "navigateToTab"
                , ActionActuator.create((webView,data,callBack)-> {
                            if(webControl == null || webControl.host() == null){
                                callBack.run(new ActionDefaultResult(500,"H5容器无法加载"));
                            }else {
                                // index and url are passed through unchanged. On this path the
                                // handler itself sends no reply.
                                webControl.host().navigateToTab(data.index,data.url);
                            }
                }
                ,ActionTabInfo.class)
        );
        add(
                "alipay"
                , ActionActuator.create((webView,data,callBack)-> {
                            if(webControl == null || webControl.host() == null){
                                callBack.run(new ActionDefaultResult(500,"H5容器无法加载"));
                            }else {
                                // The host gets callBack together with the order ID, so the
                                // payment result is reported by requestPay rather than here.
                                webControl.host().requestPay(callBack,data.orderId);
                            }
                }
                ,ActionOrderInfo.class)
        );
        add(
                "onOrderCreated"
                , ActionActuator.create((webView,data,callBack)-> {
                            if(webControl == null || webControl.host() == null){
                                callBack.run(new ActionDefaultResult(500,"H5容器无法加载"));
                            }else {
                                // Only the failure branch answers through callBack; the success
                                // path returns nothing to the page from here.
                                webControl.host().onOrderCreated();
                            }
                }
                ,ActionDefaultRequest.class)
        );
        add(
                "sendEmail"
                , ActionActuator.create((webView,data,callBack)-> {
                            if(webControl == null || webControl.host() == null){
                                callBack.run(new ActionDefaultResult(500,"H5容器无法加载"));
                            }else {
                                // sendEmail and callPhone both decode ActionAboutInfo, but each
                                // reads only its own field, email or phone.
                                webControl.host().onSendEmail(data.email);
                            }
                }
                ,ActionAboutInfo.class)
        );
        add(
                "callPhone"
                , ActionActuator.create((webView,data,callBack)-> {
                            if(webControl == null || webControl.host() == null){
                                callBack.run(new ActionDefaultResult(500,"H5容器无法加载"));
                            }else {
                                // As with sendEmail, only the failure branch sends a reply.
                                webControl.host().onCallPhone(data.phone);
                            }
                }
                ,ActionAboutInfo.class)
        );
    }
}
