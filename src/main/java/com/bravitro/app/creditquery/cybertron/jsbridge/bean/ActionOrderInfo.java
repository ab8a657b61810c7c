/*
 * Gson model of resultStatus and orderId; because orderId is a boxed Long, it stays null when its
 * key is missing.
 */
package com.bravitro.app.creditquery.cybertron.jsbridge.bean;

import com.google.gson.annotations.SerializedName;

import proguard.annotation.Keep;
import proguard.annotation.KeepClassMemberNames;

@Keep
@KeepClassMemberNames
public class ActionOrderInfo {

  @SerializedName("resultStatus")
  public String resultStatus;
  @SerializedName("orderId")
  public Long orderId;



}
