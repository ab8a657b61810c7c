/*
 * Reports user actions to Umeng analytics through MobclickAgent, using the application context
 * from Global and fixed event IDs. Back and contacts-permission events attach a one-entry
 * attribute map; the others send the bare event ID.
 */
package com.bravitro.app.creditquery.utils;

import android.text.TextUtils;

import com.bravitro.app.creditquery.R;
import com.bravitro.app.creditquery.config.Global;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class StatisticsUtils {

    /**
     * These IDs are sent verbatim as event names, so renaming one starts a separate event in the
     * analytics data.
     */
    private static final String EVENT_AUTHCODE           = "authcode";
    private static final String EVENT_BACK               = "back";
    private static final String EVENT_CONTACTS_GRANTED   = "contacts_granted";
    private static final String EVENT_LOGIN              = "login";
    private static final String EVENT_PAYING_CANCEL      = "paying_cancel";
    private static final String EVENT_REPORTING_CANCEL      = "reporting_cancel";

    public static void     onBackEvent(String forwardId) {
        Map<String, String> parameter = new HashMap<>();
        // A null or empty forwardId is reported under a fixed default-page label, so the type
        // attribute is never empty.
        parameter.put("type", TextUtils.isEmpty(forwardId) ? "默认页面" : forwardId);
        MobclickAgent.onEvent(Global.getApplication(), EVENT_BACK, parameter);
    }

    public static void onPayCancelEvent() {
        MobclickAgent.onEvent(Global.getApplication(), EVENT_PAYING_CANCEL);
    }

    public static void onContactsGrantedEvent(boolean granted) {
        Map<String, String> parameter = new HashMap<>();
        // The value is the localized agreed/refused string, the same resources as the permission
        // dialog buttons, so the recorded text follows the device language.
        parameter.put("is_granted",
                Global.getApplication().getString(granted ? R.string.agreed : R.string.refused));
        MobclickAgent.onEvent(Global.getApplication(), EVENT_CONTACTS_GRANTED, parameter);
    }

    public static void onLoginEvent() {
        MobclickAgent.onEvent(Global.getApplication(), EVENT_LOGIN);
    }

    public static void onAuthCodeEvent() {
        MobclickAgent.onEvent(Global.getApplication(), EVENT_AUTHCODE);
    }

    public static void onReportingCancelEvent() {
        MobclickAgent.onEvent(Global.getApplication(), EVENT_REPORTING_CANCEL);
    }

}
