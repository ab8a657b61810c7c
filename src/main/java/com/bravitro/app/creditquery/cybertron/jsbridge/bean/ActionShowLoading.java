/*
 * Gson model with title and describe strings, kept by name so ProGuard shrinking leaves the JSON
 * binding intact.
 */
package com.bravitro.app.creditquery.cybertron.jsbridge.bean;

import com.google.gson.annotations.SerializedName;

import proguard.annotation.Keep;
import proguard.annotation.KeepClassMemberNames;

@Keep
@KeepClassMemberNames
public class ActionShowLoading {
  @SerializedName("title")
  public String title;
  @SerializedName("describe")
  public String describe;
}
