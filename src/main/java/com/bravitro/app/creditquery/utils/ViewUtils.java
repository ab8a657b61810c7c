/*
 * Hides a view with GONE, which frees its layout space, or makes it VISIBLE; a null view is
 * ignored.
 */
package com.bravitro.app.creditquery.utils;

import android.view.View;

public class ViewUtils {

    private ViewUtils() {
    }

    public static void goneView(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public static void showView(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }
}
