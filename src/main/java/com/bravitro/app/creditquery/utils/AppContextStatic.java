/*
 * Process-wide holder for a Context: init stores it, and get returns it after checking through
 * Safety.asserts that it is not null, so init must run before the first get.
 */
package com.bravitro.app.creditquery.utils;

import android.content.Context;

public class AppContextStatic {
    private static Context context;

    private AppContextStatic() {
    }

    public static void init(Context appContext) {
        context = appContext;
    }

    public static Context get() {
        Safety.asserts(context != null, "com.fudata.app.creditquery.utils.AppContextStatic must be init!");
        return context;
    }

}
