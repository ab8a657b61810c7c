/*
 * Response payload carrying a single string under "token", which is null when the JSON has no such
 * key.
 */
package com.bravitro.app.creditquery.http.result;

import com.google.gson.annotations.SerializedName;

import proguard.annotation.Keep;
import proguard.annotation.KeepClassMemberNames;

@Keep
@KeepClassMemberNames
public class TokenResult extends BaseResult<TokenResult.DATA> {
    @Keep
    @KeepClassMemberNames
    public static class DATA {

        @SerializedName("token")
        public String token;
    }
}
