package com.bravitro.app.creditquery.display.ui;

import android.app.Dialog;
import android.content.Context;

/**
 * Full-screen dialog without a title that holds the ad view.
 */
public class AdDialog extends Dialog {

    public AdDialog(Context context) {
        super(context, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        // Closed by its owner (countdown end, skip or a tap on the ad), not by the back key
        setCancelable(false);
    }
}
