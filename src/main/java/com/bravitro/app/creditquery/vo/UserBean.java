/*
 * Holds the logged-in user that Gson reads from the login response data: token, uid, mobile and
 * nickName. Each field is null when its key is missing.
 */
package com.bravitro.app.creditquery.vo;

import com.google.gson.annotations.SerializedName;

import proguard.annotation.Keep;
import proguard.annotation.KeepClassMemberNames;

/**
 * 登录用户, 即登录接口返回的 data
 */
@Keep
@KeepClassMemberNames
public class UserBean {

    @SerializedName("token")
    public String token;
    @SerializedName("uid")
    public String uid;
    @SerializedName("mobile")
    public String mobile;
    @SerializedName("nickName")
    public String nickName;
}
