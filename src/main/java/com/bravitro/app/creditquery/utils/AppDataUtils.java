/*
 * Reads package metadata and device identifiers, all through AppContextStatic.get, so each call
 * needs AppContextStatic.init to have run. Package lookups catch NameNotFoundException and return
 * a default value instead. The firmware dump reads the fields of Build by reflection.
 */
package com.bravitro.app.creditquery.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import java.lang.reflect.Field;

public class AppDataUtils {

    /**
     * Returns the package name from PackageInfo, not the label users see, and "unknown" if the
     * lookup fails.
     */
    public static String getAppName() {
        String packageName = "unknown";
        try {
            Context context = AppContextStatic.get();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            packageName = packageInfo.packageName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return packageName;
    }


    public static String getAppVersion() {
        String versionName = "unknown";
        try {
            Context context = AppContextStatic.get();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionName;
    }

    /**
     * Joins the visible label and the version name with no separator, so label Foo with version
     * 1.2 gives Foo1.2; any Throwable, including a failed context check, falls back to V plus the
     * version, e.g. V1.2.
     */
    public static String getAppNameWithVersion() {
        String appNameWithVersion;
        try {
            Context context = AppContextStatic.get();
            appNameWithVersion = context.getPackageManager().getApplicationLabel(context.getApplicationInfo()) + AppDataUtils.getAppVersion();
        } catch (Throwable e) {
            appNameWithVersion = "V" + AppDataUtils.getAppVersion();
        }
        return appNameWithVersion;
    }

    public static int getAppVersionCode() {
        // -1 is returned when the package lookup fails.
        int versionCode = -1;
        try {
            Context context = AppContextStatic.get();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionCode;
    }


    public static String getAndroidId() {
        String android_id = null;
        // On API 8 and below the result is null, and Settings.Secure is not queried.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            android_id = null;
        } else {
            Context ctx = AppContextStatic.get();
            android_id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return android_id;
    }

    /**
     * Wraps getFirmwareInfo and turns any Exception from the reflection into a null return.
     */
    public static String getSystemInfo() {
        String systemInfo = null;
        try {
            systemInfo = getFirmwareInfo();
        } catch (Exception e) {
        }
        return systemInfo;
    }

    /**
     * Appends each field declared on Build as name:value; and returns the joined string;
     * setAccessible lets private fields be read too, and get(null) reads them as static fields.
     */
    public static String getFirmwareInfo() throws IllegalArgumentException, IllegalAccessException {
        Field[] fields = Build.class.getDeclaredFields();
        StringBuilder sb = new StringBuilder();
        for (Field field : fields) {
            field.setAccessible(true);
            sb.append(field.getName());
            sb.append(':');
            sb.append(field.get(null));
            sb.append(';');
        }
        return sb.toString();
    }

    public static String getHardwareSerialNumber() {
        String serialNumber = null;
        // Build.SERIAL exists only from API 9, so older devices get null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            serialNumber = Build.SERIAL;
        }
        return serialNumber;
    }
}
