/*
 * Describes one main-screen tab: its labels, an icon given either as a resource id or as a pair of
 * image URLs, and the fragment class plus the Bundle to create it with. The two constructors are
 * alternatives, so a tab built from URLs has icon 0 and one built from a resource id has null
 * URLs. No setters exist, so the values are fixed once constructed.
 */
package com.bravitro.app.creditquery.vo;

import android.os.Bundle;

/**
 * 主界面的一个Tab: text 作为Tab标签, title 显示在标题栏
 */
public class TabBean<T> {

    private String title;
    private int icon;
    private String icon_n_url;
    private String icon_s_url;
    private String text;
    /**
     * Class<T> keeps the fragment type, so getFragment can be passed to code that instantiates by
     * class.
     */
    private Class<T> fragment;
    private Bundle bundle;

    /**
     * Resource-id form: icon_n_url and icon_s_url stay null.
     */
    public TabBean(String title, int icon, String text, Class<T> fragment, Bundle bundle) {
        this.title = title;
        this.icon = icon;
        this.text = text;
        this.fragment = fragment;
        this.bundle = bundle;
    }

    /**
     * URL form: icon stays 0.
     */
    public TabBean(String title, String icon_n_url, String icon_s_url, String text, Class<T> fragment, Bundle bundle) {
        this.title = title;
        this.icon_n_url = icon_n_url;
        this.icon_s_url = icon_s_url;
        this.text = text;
        this.fragment = fragment;
        this.bundle = bundle;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }

    public String getIcon_n_url() {
        return icon_n_url;
    }

    public String getIcon_s_url() {
        return icon_s_url;
    }

    public String getText() {
        return text;
    }

    public Class<T> getFragment() {
        return fragment;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
