/*
 * Response type whose payload DATA carries a single Boolean "result", which stays null when the
 * JSON has no such key.
 */
package com.bravitro.app.creditquery.http.result;

import com.google.gson.annotations.SerializedName;

import proguard.annotation.Keep;
import proguard.annotation.KeepClassMemberNames;

@Keep
@KeepClassMemberNames
public class FeedbackResult extends BaseResult<FeedbackResult.DATA> {
    @Keep
    @KeepClassMemberNames
    public static class DATA {

        @SerializedName("result")
        public Boolean result;
    }
}
