/*
 * Response payload with three strings, description, logo and message, taken from the matching JSON
 * keys; the keep annotations stop ProGuard from renaming the fields Gson fills by reflection.
 */
package com.bravitro.app.creditquery.http.result;

import com.google.gson.annotations.SerializedName;

import proguard.annotation.Keep;
import proguard.annotation.KeepClassMemberNames;

@Keep
@KeepClassMemberNames
public class ShareMessageResult extends BaseResult<ShareMessageResult.DATA> {
    @Keep
    @KeepClassMemberNames
    public static class DATA {

        @SerializedName("description")
        public String description;
        @SerializedName("logo")
        public String logo;
        @SerializedName("message")
        public String message;
    }

}
