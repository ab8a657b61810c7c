/*
 * Gson model of a tab index and URL; a missing index key leaves the primitive int at 0.
 */
package com.bravitro.app.creditquery.cybertron.jsbridge.bean;

import com.google.gson.annotations.SerializedName;

import proguard.annotation.Keep;
import proguard.annotation.KeepClassMemberNames;

@Keep
@KeepClassMemberNames
public class ActionTabInfo {
  @SerializedName("index")
  public int index;
  @SerializedName("url")
  public String url;
}
