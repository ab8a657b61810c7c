/*
 * A stand-in for the Umeng share SDK's UMImage, not the real library: it only keeps the image URL.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }
}
