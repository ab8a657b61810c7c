/*
 * Holds dialog text that Gson reads under the keys title, content, ok and cancel. A key missing
 * from the JSON leaves its field null.
 */
package com.bravitro.app.creditquery.vo;

import com.google.gson.annotations.SerializedName;

import proguard.annotation.Keep;
import proguard.annotation.KeepClassMemberNames;

/**
 * H5 alert/confirm/prompt 传来的对话框内容
 */
@Keep
@KeepClassMemberNames
public class AlertBean {

    @SerializedName("title")
    public String title;
    @SerializedName("content")
    public String content;
    @SerializedName("ok")
    public String ok;
    @SerializedName("cancel")
    public String cancel;
}
