/*
 * Gson turns the three fields into the JSON keys code, msg and data through SerializedName. code
 * stays 200 unless a constructor passes another value, so new ActionDefaultResult(data) gives code
 * 200, a null msg and that data. The ProGuard keep annotations stop shrinking from renaming or
 * removing the class and its members.
 */
package com.bravitro.app.creditquery.cybertron.jsbridge.bean;

import com.google.gson.annotations.SerializedName;

import proguard.annotation.Keep;
import proguard.annotation.KeepClassMemberNames;

/**
 * 返回给H5页面的执行结果
 */
@Keep
@KeepClassMemberNames
public class ActionDefaultResult {

  @SerializedName("code")
  public int code = 200;

  @SerializedName("msg")
  public String msg;

  @SerializedName("data")
  public Object data;

  public ActionDefaultResult() {
  }

  public ActionDefaultResult(int code) {
    this.code = code;
  }

  public ActionDefaultResult(int code, String msg) {
    this.code = code;
    this.msg = msg;
  }

  public ActionDefaultResult(int code, String msg, Object data) {
    this.code = code;
    this.msg = msg;
    this.data = data;
  }

  public ActionDefaultResult(Object data) {
    this.data = data;
  }
}
