/*
 * Describes a page's title bar as a Gson-mapped bean: title, status bar color and icon mode, bar
 * background and content colors, and left and right buttons. Each fluent setter returns this, so a
 * config can be built in one chain. appendConfig then serializes the whole object to JSON and
 * attaches it to a link as the barConfig query parameter, so the configuration travels with the
 * link.
 */
package com.bravitro.app.creditquery.vo;

import android.net.Uri;

import com.bravitro.app.creditquery.config.Global;
import com.bravitro.app.creditquery.cybertron.link.UrlActionConfig;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import proguard.annotation.Keep;
import proguard.annotation.KeepClassMemberNames;

/**
 * 标题栏配置, 颜色为不带#的十六进制
 */
@Keep
@KeepClassMemberNames
public class ActionBarConfigBean {

    @SerializedName("title")
    public String title;
    /**
     * The field and its fluent setter share a name; Gson reads and writes the field.
     */
    @SerializedName("isTabIndex")
    public boolean isTabIndex;
    @SerializedName("statusBarColor")
    public String statusBarColor;
    /**
     * 大于0为浅色状态栏(深色文字)
     */
    @SerializedName("statusLightMode")
    public int statusLightMode;
    @SerializedName("backgroundColor")
    public String backgroundColor;
    @SerializedName("contentColor")
    public String contentColor;
    /**
     * The JSON key is spelled "liftButtons". appendButton with left set to true fills this list.
     */
    @SerializedName("liftButtons")
    public List<Button> liftButtons;
    @SerializedName("rightButtons")
    public List<Button> rightButtons;

    public ActionBarConfigBean isTabIndex(boolean isTabIndex) {
        this.isTabIndex = isTabIndex;
        return this;
    }

    public ActionBarConfigBean title(String title) {
        this.title = title;
        return this;
    }

    /**
     * Sets both status values at once. For example, status("FFFFFF", 1) asks for a white bar with
     * dark text, following the rule on statusLightMode.
     */
    public ActionBarConfigBean status(String color, int lightMode) {
        this.statusBarColor = color;
        this.statusLightMode = lightMode;
        return this;
    }

    public ActionBarConfigBean color(String background, String content) {
        this.backgroundColor = background;
        this.contentColor = content;
        return this;
    }

    /**
     * Each list is created on first use, so a side that gets no buttons stays null. Buttons keep
     * their call order within each side.
     */
    public ActionBarConfigBean appendButton(boolean left, String text, String textColor, String iconUrl, String jumpLink) {
        Button button = new Button();
        button.text = text;
        button.textColor = textColor;
        button.iconUrl = iconUrl;
        button.jumpLink = jumpLink;
        if (left) {
            if (liftButtons == null) liftButtons = new ArrayList<>();
            liftButtons.add(button);
        } else {
            if (rightButtons == null) rightButtons = new ArrayList<>();
            rightButtons.add(button);
        }
        return this;
    }

    /**
     * 把本配置以JSON放进链接的 barConfig 参数
     */
    public Uri appendConfig(String url) {
        // Existing query parameters are kept, and the JSON is percent-encoded. Calling this on a
        // link that already has a barConfig adds a second one rather than replacing it.
        return Uri.parse(url).buildUpon()
                .appendQueryParameter(UrlActionConfig.ParamsQuery.BAR_CONFIG, Global.gson().toJson(this))
                .build();
    }

    /**
     * Each button is written into its list with these four string keys.
     */
    @Keep
    @KeepClassMemberNames
    public static class Button {
        @SerializedName("text")
        public String text;
        @SerializedName("textColor")
        public String textColor;
        @SerializedName("iconUrl")
        public String iconUrl;
        @SerializedName("jumpLink")
        public String jumpLink;
    }
}
