/*
 * A stand-in for the Umeng share SDK's ShareAction, not the real library: open() hands the link,
 * title and description to the system share sheet instead of the SDK's own panel. The system sheet
 * reports no outcome, so only onStart (or onError) reaches the listener.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    private final Activity activity;
    private UMWeb web;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        this.displayList = list;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void open() {
        // The system sheet picks no platform up front: the first listed one stands for the share.
        SHARE_MEDIA media = displayList.length > 0 ? displayList[0] : null;
        StringBuilder text = new StringBuilder();
        String title = web == null ? null : web.getTitle();
        if (!TextUtils.isEmpty(title)) text.append(title).append('\n');
        if (web != null && !TextUtils.isEmpty(web.getDescription())) text.append(web.getDescription()).append('\n');
        if (web != null) text.append(web.toUrl());
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, text.toString());
        try {
            if (listener != null) listener.onStart(media);
            activity.startActivity(Intent.createChooser(send, title));
        } catch (RuntimeException e) {
            if (listener != null) listener.onError(media, e);
        }
    }
}
