/*
 * Copies plain text to the system clipboard, replacing the current primary clip.
 */
package com.bravitro.app.creditquery.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardUtils {

    private ClipboardUtils() {
    }

    public static void copyText(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The label "text" only describes the clip; the content pasted elsewhere is the text
        // argument.
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}
