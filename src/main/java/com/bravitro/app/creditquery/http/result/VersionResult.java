/*
 * Update-check payload with three strings, version, text and updateUrl, and the int forceUpdate,
 * which reads as 0 when the JSON omits it.
 */
package com.bravitro.app.creditquery.http.result;

import com.google.gson.annotations.SerializedName;

import proguard.annotation.Keep;
import proguard.annotation.KeepClassMemberNames;

@Keep
@KeepClassMemberNames
public class VersionResult extends BaseResult<VersionResult.DATA> {
    @Keep
    @KeepClassMemberNames
    public static class DATA {

        @SerializedName("forceUpdate")
        public int forceUpdate;
        @SerializedName("text")
        public String text;
        @SerializedName("updateUrl")
        public String updateUrl;
        @SerializedName("version")
        public String version;
    }
}
