/*
 * Launch-time configuration payload: Gson fills link strings, a flash image with its own URL and
 * an int switch, a list of strings under storyImgList, and barList entries holding a name, a
 * title, two logo strings and a url. Each barList entry can render itself as JSON-shaped text
 * through toString.
 */
package com.bravitro.app.creditquery.http.result;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import proguard.annotation.Keep;
import proguard.annotation.KeepClassMemberNames;

@Keep
@KeepClassMemberNames
public class SplashResult extends BaseResult<SplashResult.DATA> {

    @Keep
    @KeepClassMemberNames
    public static class DATA {

        @SerializedName("agreement")
        public String agreement;
        @SerializedName("barList")
        public List<barList> barList;
        @SerializedName("flashImg")
        public String flashImg;
        /**
         * A primitive int, so a key missing from the JSON gives 0 rather than null.
         */
        @SerializedName("flashSwitch")
        public int flashSwitch;
        @SerializedName("flashUrl")
        public String flashUrl;
        @SerializedName("help")
        public String help;
        @SerializedName("orders")
        public String orders;
        @SerializedName("referer")
        public String referer;
        @SerializedName("storyImgList")
        public List<String> storyImgList;
        @SerializedName("voucher")
        public String voucher;

        public static class barList {
            @SerializedName("logoNormal")
            public String logoNormal;
            @SerializedName("logoSelected")
            public String logoSelected;
            @SerializedName("name")
            public String name;
            @SerializedName("title")
            public String title;
            @SerializedName("url")
            public String url;

            /**
             * Builds the text by hand, with the fields in the order name, title, logoNormal,
             * logoSelected, url and each value put between quotes as is; a null name therefore
             * prints as "name":"null".
             */
            @Override
            public String toString() {
                StringBuilder builder = new StringBuilder();
                builder.append("{");
                builder.append("\"name\":").append("\"").append(name).append("\"").append(",");
                builder.append("\"title\":").append("\"").append(title).append("\"").append(",");
                builder.append("\"logoNormal\":").append("\"").append(logoNormal).append("\"").append(",");
                builder.append("\"logoSelected\":").append("\"").append(logoSelected).append("\"").append(",");
                // The last pair has no trailing comma, so the closing brace follows it directly
                // and the braces stay balanced.
                builder.append("\"url\":").append("\"").append(url).append("\"");
                builder.append("}");
                return builder.toString();
            }
        }
    }
}
