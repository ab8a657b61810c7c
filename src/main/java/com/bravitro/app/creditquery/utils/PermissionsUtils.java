/*
 * Shows a MaterialDialog explaining why permissions are needed, and forwards the runtime
 * permission request only when the agree button is tapped; refusing just shows a toast asking the
 * user to grant the permission. The Activity overload requests through ActivityCompat, so results
 * arrive in that activity's onRequestPermissionsResult. The Fragment overload uses the fragment's
 * own requestPermissions, so results return to that fragment. Callers match requestCode in those
 * callbacks.
 */
package com.bravitro.app.creditquery.utils;

import android.app.Activity;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bravitro.app.creditquery.R;
import com.bravitro.app.creditquery.config.Global;

public class PermissionsUtils {


    /**
     * Nothing is requested until the positive button is tapped; the title and content are string
     * resource IDs.
     */
    public static void askForPermission(Activity activity, int requestCode, String[] permissions,
                                         @StringRes int askTitle,
                                         @StringRes int askContent) {


        new MaterialDialog.Builder(activity)
                .title(askTitle)
                .content(askContent)
                .positiveText(R.string.agreed)
                .negativeText(R.string.refused)
                .onPositive((dialog, which) -> ActivityCompat.requestPermissions(
                        activity,
                        permissions,
                        requestCode))
                .onNegative((dialog, which) -> Global.toast().showToast("请允许获取权限后再使用此功能"))
                .show();

    }

    public static void askForPermission(Fragment fragment, int requestCode, String[] permissions,
                                        @StringRes int askTitle,
                                        @StringRes int askContent) {

        // The dialog is built on the fragment's host activity, so the fragment must be attached
        // when this is called.
        new MaterialDialog.Builder(fragment.getActivity())
                .title(askTitle)
                .content(askContent)
                .positiveText(R.string.agreed)
                .negativeText(R.string.refused)
                .onPositive((dialog, which) -> fragment.requestPermissions(permissions, requestCode))
                .onNegative((dialog, which) -> Global.toast().showToast("请允许获取权限后再使用此功能"))
                .show();

    }


}
