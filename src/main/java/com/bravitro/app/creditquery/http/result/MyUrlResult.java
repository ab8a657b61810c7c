/*
 * Response payload of four strings read from the JSON keys agreement, help, orders and voucher; a
 * key missing from the JSON leaves its field null.
 */
package com.bravitro.app.creditquery.http.result;

import com.google.gson.annotations.SerializedName;

import proguard.annotation.Keep;
import proguard.annotation.KeepClassMemberNames;

@Keep
@KeepClassMemberNames
public class MyUrlResult extends BaseResult<MyUrlResult.DATA> {
    public static class DATA {

        @SerializedName("agreement")
        public String agreement;
        @SerializedName("help")
        public String help;
        @SerializedName("orders")
        public String orders;
        @SerializedName("voucher")
        public String voucher;

    }
}
