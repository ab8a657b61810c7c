/*
 * Holds the common {code, msg, data} response envelope that Gson fills by the serialized names.
 * isSuccess treats only code 200 as success, while getMsg and getData expose the message and the
 * typed payload.
 */
package com.bravitro.app.creditquery.http.result;

import com.google.gson.annotations.SerializedName;

import proguard.annotation.Keep;
import proguard.annotation.KeepClassMemberNames;

/**
 * 接口返回的统一格式 {code, msg, data}, code == 200 表示成功
 */
@Keep
@KeepClassMemberNames
public class BaseResult<T> implements StateResult {

    @SerializedName("code")
    public int code;
    @SerializedName("msg")
    public String msg;
    @SerializedName("data")
    public T data;

    @Override
    public boolean isSuccess() {
        // If the code key is absent, the int stays 0, which counts as failure.
        return code == 200;
    }

    @Override
    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
