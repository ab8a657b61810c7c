/*
 * Holds the parsed about-screen response: Gson fills DATA from the JSON keys named in
 * @SerializedName, giving a text string and a list of contact entries, each with a name and an
 * email.
 */
package com.bravitro.app.creditquery.http.result;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import proguard.annotation.Keep;
import proguard.annotation.KeepClassMemberNames;

@Keep
@KeepClassMemberNames
public class AboutResult extends BaseResult<AboutResult.DATA> {

    public static class DATA {
        @SerializedName("contactMe")
        public List<ContactMe> contactMe;
        @SerializedName("text")
        public String text;

        public static class ContactMe {

            @SerializedName("email")
            public String email;
            @SerializedName("name")
            public String name;

        }
    }
}
