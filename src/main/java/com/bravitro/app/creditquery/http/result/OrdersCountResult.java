/*
 * Response payload holding one int "count", which reads as 0 when the JSON leaves the key out.
 */
package com.bravitro.app.creditquery.http.result;

import com.google.gson.annotations.SerializedName;

import proguard.annotation.Keep;
import proguard.annotation.KeepClassMemberNames;

public class OrdersCountResult extends BaseResult<OrdersCountResult.DATA> {

    @Keep
    @KeepClassMemberNames
    public static class DATA {

        @SerializedName("count")
        public int count;
    }

}
