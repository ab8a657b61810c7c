/*
 * Android helpers used across the app: loading dialogs, status bar height, passing objects through
 * an Intent or Bundle as Gson JSON strings, background and main-process checks, CPU core count,
 * APK install and process exit. Several helpers take their Context from Global.getApplication or
 * AppContextStatic rather than from a parameter, so those must be set up first. Each write method
 * pairs with its read method: an object written under a key is read back under the same key and
 * with the same class.
 */
package com.bravitro.app.creditquery.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.support.annotation.RequiresApi;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bravitro.app.creditquery.R;
import com.bravitro.app.creditquery.config.Global;

import java.io.File;
import java.io.FileFilter;
import java.util.List;
import java.util.regex.Pattern;

public class ApplicationUtil {

    /**
     * Builds the dialog and shows it at once; the caller keeps the returned instance and later
     * passes it to hideLoading.
     */
    public static MaterialDialog showLoading(Activity act, String title, String content) {

        return new MaterialDialog.Builder(act)
                .title(title)
                .content(content)
                .show();
    }
    /*
     *状态栏高度
     */
    public static int getStatusBarHeight() {
        // -1 signals that the system dimension could not be found.
        int statusBarHeight = -1;
        // Looks up the platform resource status_bar_height of type dimen in package android;
        // getIdentifier returns 0 when it does not exist, which is why the check below is > 0.
        int resourceId = Global.getApplication().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            // Converts the dimension to whole pixels for the current display density.
            statusBarHeight = Global.getApplication().getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    /**
     * Dismisses only a dialog that exists and is showing, so a null dialog or a repeated call does
     * nothing.
     */
    public static void hideLoading(MaterialDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Builds an explicit Intent aimed at the given activity class.
     */
    public static Intent newIntent(Context context, Class<? extends Activity> cls) {
        Intent action = newIntent();
        action.setClass(context, cls);
        return action;
    }

    public static Intent newIntent() {
        return new Intent();
    }

    /**
     * Serializes obj to JSON with the shared Gson and stores it as a string extra; a null intent,
     * a null obj or an empty key skips the write, and a serialization error is only printed.
     */
    public static void write2Intent(Intent intentData, Object obj, String key) {
        if (intentData != null && obj != null && !TextUtils.isEmpty(key)) {
            try {
                String json = Global.gson().toJson(obj);
                intentData.putExtra(key, json);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Counterpart of write2Intent: reads the string extra under key and parses it into cls,
     * returning null when an input is missing, when Check.isEmpty reports the extra empty, or when
     * parsing throws.
     */
    public static <E> E read4Intent(Intent intentData, Class<E> cls, String key) {
        E e = null;
        if (cls != null && intentData != null && !TextUtils.isEmpty(key)) {
            String stringExtra = intentData.getStringExtra(key);
            if (!Check.isEmpty(stringExtra)) {
                try {
                    e = Global.gson().fromJson(stringExtra, cls);
                } catch (Throwable throwable) {
                    // e is still null here, because fromJson did not complete.
                    return e;
                }
            }
        }
        return e;
    }

    /**
     * Bundle form of write2Intent, with the same JSON encoding and the same rules for skipping the
     * write.
     */
    public static void write2Bundle(Bundle bundle, Object toBeSaved, String key) {
        if (bundle != null && toBeSaved != null && !TextUtils.isEmpty(key)) {
            try {
                String json = Global.gson().toJson(toBeSaved);
                bundle.putString(key, json);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Bundle form of read4Intent: null for a missing input, an empty string or a parse failure.
     */
    public static <E> E read4Bundle(Bundle bundle, Class<E> clazz, String key) {
        E e = null;
        if (clazz != null && bundle != null && !TextUtils.isEmpty(key)) {
            String json = bundle.getString(key);
            if (!Check.isEmpty(json)) {
                try {
                    e = Global.gson().fromJson(json, clazz);
                } catch (Throwable th) {
                    return e;
                }
            }
        }
        return e;
    }

    /**
     * True when at least one activity can handle the intent, so a caller can check it before
     * startActivity and avoid ActivityNotFoundException.
     */
    public static boolean hasIntent(Context context, Intent intent) {
        List<ResolveInfo> infos = context.getPackageManager().queryIntentActivities(intent, PackageManager.GET_INTENT_FILTERS);
        return infos != null && infos.size() > 0;
    }

    /**
     * Two-stage check. It first looks for this pid among the running processes: FOREGROUND
     * importance returns false at once, and any other importance ends the scan and falls through.
     * It then compares the top task's package with this app's package, using the helper for the
     * device's API level. Any Throwable leaves the result false.
     */
    public static boolean isAppInBackground() {
        boolean isInBackground = false;
        //获取包名
        String pkgName = AppContextStatic.get().getPackageName();
        //获取AM
        ActivityManager am = (ActivityManager) AppContextStatic.get().getSystemService(Context.ACTIVITY_SERVICE);

        try {
            List<ActivityManager.RunningAppProcessInfo> processInfo = am == null ? null : am.getRunningAppProcesses();
            if (processInfo != null && !processInfo.isEmpty()) {
                for (RunningAppProcessInfo appProcess : processInfo) {
                    // Only this process's own entry matters, so the scan stops at the first
                    // matching pid.
                    if (Process.myPid() == appProcess.pid) {
                        if (appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                            return false;
                        }
                        break;
                    }
                }
            }
            // From API 23 it reads this app's own tasks; on earlier versions it reads the top
            // running task through getRunningTasks(1).
            isInBackground = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? isAppInBackgroundSupper23(pkgName, am) : isAppInBackgroundSupper14(pkgName, am);

        } catch (Throwable throwable) {
        }
        return isInBackground;
    }


    /**
     * Takes the first of this app's tasks and reports background when that task's top activity
     * belongs to another package. A null topActivity throws here, and the catch in
     * isAppInBackground turns that into false.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private static boolean isAppInBackgroundSupper23(String pkgName, ActivityManager am) {
        List<ActivityManager.AppTask> appTasks = am == null ? null : am.getAppTasks();
        if (appTasks != null && !appTasks.isEmpty()) {
            ComponentName componentName = appTasks.get(0).getTaskInfo().topActivity;
            String topPackageName = componentName.getPackageName();
            if (!TextUtils.equals(pkgName, topPackageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Makes the same package comparison on the single top task returned by getRunningTasks(1).
     */
    private static boolean isAppInBackgroundSupper14(String pkgName, ActivityManager am) {
        List<ActivityManager.RunningTaskInfo> rti = am == null ? null : am.getRunningTasks(1);
        if (rti != null && !rti.isEmpty()) {
            ComponentName componentName = rti.get(0).topActivity;
            String topPackageName = componentName.getPackageName();

            if (!TextUtils.equals(pkgName, topPackageName)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Treats this as the main process unless this pid's process name is set and differs from the
     * package name; e.g. a process named pkg:push under package pkg gives false. An empty process
     * list or an empty package name keeps the result true.
     */
    public static boolean isMainProcess(Context context) {
        boolean isMainProcess = true;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> runInfos = am.getRunningAppProcesses();
        String pn = context.getPackageName();
        if (!Check.isEmpty(runInfos) && !Check.isEmpty(pn)) {
            for (RunningAppProcessInfo appProcess : runInfos) {
                if (Process.myPid() == appProcess.pid) {
                    if (appProcess.processName != null && !TextUtils.equals(pn, appProcess.processName)) {
                        isMainProcess = false;
                        break;
                    }
                }
            }
        }
        return isMainProcess;
    }

    /**
     * Counts entries in /sys/devices/system/cpu whose whole name is cpu followed by one digit, so
     * cpu0 to cpu9 count while cpufreq or cpuidle do not.
     */
    public static int getNumCores() {
        class CpuFilter implements FileFilter {
            public boolean accept(File pathname) {
                if (Pattern.matches("cpu[0-9]", pathname.getName())) {
                    return true;
                }
                return false;

            }
        }
        int cores;
        try {
            File dir = new File("/sys/devices/system/cpu/");
            File[] files = dir.listFiles(new CpuFilter());
            // If listFiles returns null, reading length throws, and the catch turns that into 2.
            cores = files.length;
        } catch (Exception e) {
            e.printStackTrace();
            cores = 2;
        }
        return cores;
    }

    //apk安装
    public static void install(File file, Context mContext) {
        // Goes on only for an existing file that is not a directory.
        if (file != null && file.exists() && !file.isDirectory()) {
            Intent installIntent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK lets the installer start even when mContext is not an activity.
            installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                    // From API 26 the user must allow this app to install unknown apps. Without
                    // that permission the user gets a toast and the settings screen, and this call
                    // returns without installing, so install has to be called again after the user
                    // grants it.
                    boolean hasInstallPermission = Global.getApplication().getPackageManager().canRequestPackageInstalls();
                    if (!hasInstallPermission) {
                        Global.toast().showToast(Global.getApplication().getString(R.string.install_unknow_apk_note));
                        startInstallPermissionSettingActivity(mContext);
                        return;
                    }
                }
                // The authority string must match a FileProvider declared for this app; otherwise
                // getUriForFile throws IllegalArgumentException.
                Uri apkUri = FileProvider.getUriForFile(mContext, "com.bravitro.app.creditquery.fileprovider", file);
                installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                installIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            } else {
                // Before API 24 a plain file URI is accepted.
                installIntent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            }
            mContext.startActivity(installIntent);

        }

    }

    /**
     * Opens the system settings screen where the user can allow apps to install unknown packages;
     * NEW_TASK allows a Context that is not an activity.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private static void startInstallPermissionSettingActivity(Context context) {
        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 退出
     */
    public static void exitApp() {
        // Kills the current process at once, so the lifecycle callbacks of any open activities do
        // not run.
        Process.killProcess(Process.myPid());
        System.exit(0);
    }
}
