/*
 * Reads one query parameter from a Uri. It returns null for a null Uri or key, or for a URI that
 * is not hierarchical.
 */
package com.bravitro.app.creditquery.utils;

import android.net.Uri;

public class UrlParseUtil {

    private UrlParseUtil() {
    }

    /**
     * 取链接的查询参数, 无法取得时返回null
     */
    public static String getUriParam(Uri uri, String key) {
        // getQueryParameter throws on an opaque URI such as "mailto:a@b", so that case is turned
        // away first.
        if (uri == null || key == null || !uri.isHierarchical()) {
            return null;
        }
        return uri.getQueryParameter(key);
    }
}
