/*
 * Starts the app process. Only in the main process, it initializes global state, registers an
 * activity lifecycle callback and records the current version code in the app preferences.
 */
package com.bravitro.app.creditquery.display;

import android.app.Application;

import com.bravitro.app.creditquery.config.ActivityLifecycleSupervisor;
import com.bravitro.app.creditquery.config.Global;
import com.bravitro.app.creditquery.utils.AppDataUtils;
import com.bravitro.app.creditquery.utils.ApplicationUtil;

public class CreditQueryApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // 仅在主进程中初始化
        if (ApplicationUtil.isMainProcess(this)) {
            Global.init(this);
            initActivityLifecycleSupervisor();
            checkApplicationVersionCode();
        }
    }

    /**
     * 初始化Activity管理器
     */
    private void initActivityLifecycleSupervisor() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleSupervisor());
    }

    private void checkApplicationVersionCode() {
        int newVersion = AppDataUtils.getAppVersionCode();
        // A missing key reads as 0, so on a first run any nonzero version code differs and is
        // written. After that it writes only when the code changes: for example, stored 5 and
        // current 6 writes 6.
        int oldVersion = Global.getAppPreferences().getInt("appVersionCode", 0);
        if (newVersion != oldVersion) {
            Global.getAppPreferences().edit().putInt("appVersionCode", newVersion).apply();
        }
    }

}
