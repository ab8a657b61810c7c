/*
 * Response payload with three profile strings, headImg, mobile and nickName, each filled by Gson
 * from the matching JSON key and null if the key is missing.
 */
package com.bravitro.app.creditquery.http.result;

import com.google.gson.annotations.SerializedName;

import proguard.annotation.Keep;
import proguard.annotation.KeepClassMemberNames;

@Keep
@KeepClassMemberNames
public class UserResult extends BaseResult<UserResult.DATA> {
    @Keep
    @KeepClassMemberNames
    public static class DATA {

        @SerializedName("headImg")
        public String headImg;
        @SerializedName("mobile")
        public String mobile;
        @SerializedName("nickName")
        public String nickName;
    }
}
