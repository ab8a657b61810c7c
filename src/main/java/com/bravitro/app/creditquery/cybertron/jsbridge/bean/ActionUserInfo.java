/*
 * Gson model of token, uid, mobile and a login flag; a missing isLogged key leaves the primitive
 * boolean false, and the strings stay null.
 */
package com.bravitro.app.creditquery.cybertron.jsbridge.bean;

import com.google.gson.annotations.SerializedName;

import proguard.annotation.Keep;
import proguard.annotation.KeepClassMemberNames;

@Keep
@KeepClassMemberNames
public class ActionUserInfo {

  @SerializedName("token")
  public String token;

  @SerializedName("isLogged")
  public boolean isLogged;

  @SerializedName("uid")
  public String uid;

  @SerializedName("mobile")
  public String mobile;

}
