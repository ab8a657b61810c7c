/*
 * Keeps a list of every activity from its creation to its destruction, finishes the ones an
 * ActivityDestructionEvent selects, and posts AppForgroundEvent when the app comes back from the
 * background. The constructor registers it on Global's event bus, so Global.init must have run
 * first or eventBus() is still null. The started and stopped callbacks keep a count of started
 * activities. When the count falls to zero outside a configuration change, the app is marked as in
 * the background. The next start from zero clears that mark and posts the event.
 */
package com.bravitro.app.creditquery.config;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.bravitro.app.creditquery.event.ActivityDestructionEvent;
import com.bravitro.app.creditquery.event.AppForgroundEvent;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.thread.EventThread;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理存活的Activity, 并在应用回到前台时发出 AppForgroundEvent
 */
public class ActivityLifecycleSupervisor implements Application.ActivityLifecycleCallbacks {

    private final List<Activity> mActivities = new ArrayList<>();
    /**
     * Number of activities started and not yet stopped; zero means none is visible.
     */
    private int mStartedCount;
    private boolean mInBackground;

    public ActivityLifecycleSupervisor() {
        Global.eventBus().register(this);
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onActivityDestruction(ActivityDestructionEvent event) {
        // Loops over a copy, so the loop does not depend on mActivities changing while it runs.
        for (Activity activity : new ArrayList<>(mActivities)) {
            if (event.needDestruction(activity)) {
                activity.finish();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mActivities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // On launch mInBackground is still false, so the first start posts nothing. Pressing home
        // and returning takes the count from 1 to 0, which sets the flag, then from 0 to 1, which
        // posts exactly once.
        if (mStartedCount++ == 0 && mInBackground) {
            mInBackground = false;
            Global.eventBus().post(new AppForgroundEvent());
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // 旋转屏幕等配置变更不算进入后台
        if (--mStartedCount == 0 && !activity.isChangingConfigurations()) {
            // A rotation that drops the count to zero leaves this false, so the restart that
            // follows posts no foreground event.
            mInBackground = true;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        mActivities.remove(activity);
    }
}
