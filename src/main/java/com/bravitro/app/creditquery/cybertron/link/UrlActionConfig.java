/*
 * Holds the scheme, host and query-parameter strings that UrlActionManager compares against
 * incoming Uris, plus helpers that build links from them. The manager compares these values
 * exactly and case-sensitively, so a link must match them character for character. url() only
 * concatenates, while uri() goes through Uri.Builder and encodes query values.
 */
package com.bravitro.app.creditquery.cybertron.link;

import android.net.Uri;

import java.util.Map;

/**
 * host所有的定义都在这里
 */

public class UrlActionConfig {

    /*
     * =============================================================================================
     * PageHost pages跳转界面管理器
     * */
    public static class PageHost {
        /**
         * Hosts under the fudata scheme that open a screen or start a system action; the manager
         * compares each one with Uri.getHost().
         */
        public static String PERSON = "person";
        public static String LOGIN = "login";
        public static String USER = "user";
        public static String SHARE = "share";
        public static String ORDER = "order";
        public static String NEWORDER = "newrOrder";
        public static String EDITNICKNAME = "editNickName";
        public static String COUPONS = "coupons";
        public static String WECHATACCOUNT = "wechataccount";
        public static String ABOUT = "about";
        public static String HELP = "help";
        public static String FEEDBACK = "feedback";
        public static String FEEDBACK_SUCCESS = "feedback_success";
        public static String TELECOME_SUCCESS = "telecom_success";
        public static String WEBVIEW = "webview";
        public static String AGREEMENT = "agreement";
        public static String MAIN = "main";
        public static String SPLASH = "splash";
        public static String CONFIG_ERROR = "config_error";
        public static String GUIDE = "guide";
        public static String APP_DETAIL_SETTING = "app_detail_setting";
        public static String SYSTEM_EMAIL = "system_email";
        public static String SYSTEM_PHONE = "system_phone";

    }

    /*
     * =============================================================================================
     * ParamsQuery 连接的参数定义
     * */
    public static class ParamsQuery {
        public static String URL = "url";
        public static String POP_MODE = "popmode";
        public static String BAR_CONFIG = "barConfig";
        public static String BACK_CONFIRM = "backconfirm";
        public static String NEED_LOGIN = "needlogin";

    }

    /*
     * =============================================================================================
     * Schema
     * */
    public static class Schema {
        public static String FUDATA = "fudata";
        public static String APPRES = "appres";

        public static String HTTP = "http";
        public static String HTTPS = "https";
    }

    /*
     * =============================================================================================
     * ActionHost  动作事件的host
     * */
    public static class ActionHost {
        public static String BACK = "back";
        public static String CLOSE = "close";
        public static String EDIT_USER = "edit_user";

    }

    public static String url(String schema, String host) {
        return schema + "://" + host;
    }

    public static Uri uri(String schema, String host) {
        return UrlActionConfig.uri(schema, host, null);
    }

    public static Uri uri(String schema, String host, Map<String, String> queryData) {
        Uri.Builder builder = new Uri.Builder().scheme(schema).authority(host);
        if (queryData != null) {
            for (String key : queryData.keySet()) {
                builder.appendQueryParameter(key, queryData.get(key));
            }
        }
        return builder.build();
    }


}
