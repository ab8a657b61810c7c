/*
 * Response payload holding only a list of strings under "storyImgList", the same key
 * SplashResult.DATA reads; the list is null when the key is absent.
 */
package com.bravitro.app.creditquery.http.result;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import proguard.annotation.Keep;
import proguard.annotation.KeepClassMemberNames;

@Keep
@KeepClassMemberNames
public class StoryboardResult extends BaseResult<StoryboardResult.DATA> {
    @Keep
    @KeepClassMemberNames
    public static class DATA {

        @SerializedName("storyImgList")
        public List<String> storyImgList;

    }
}
