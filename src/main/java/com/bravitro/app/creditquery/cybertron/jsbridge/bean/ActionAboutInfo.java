/*
 * Gson model carrying phone and email strings; the Keep annotations stop ProGuard renaming the
 * members Gson binds by reflection.
 */
package com.bravitro.app.creditquery.cybertron.jsbridge.bean;

import com.google.gson.annotations.SerializedName;

import proguard.annotation.Keep;
import proguard.annotation.KeepClassMemberNames;

@Keep
@KeepClassMemberNames
public class ActionAboutInfo {
  @SerializedName("phone")
  public String phone;
  @SerializedName("email")
  public String email;
}
