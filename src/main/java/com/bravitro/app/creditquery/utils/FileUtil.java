/*
 * Resolves the app's storage directories and guesses file names and extensions from URLs. Nothing
 * here creates or writes files.
 */
package com.bravitro.app.creditquery.utils;

import android.content.Context;
import android.webkit.URLUtil;

import java.io.File;

public class FileUtil {

    private FileUtil() {
    }

    public static File getInternalDataDir(Context context) {
        return context.getFilesDir();
    }

    /**
     * 优先外部缓存目录, 不可用时用内部缓存目录
     */
    public static File getUsableCacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        return dir != null ? dir : context.getCacheDir();
    }

    /**
     * Passing null as the MIME type leaves URLUtil to work from the URL and the
     * Content-Disposition header alone.
     */
    public static String guessFileName(String url, String contentDisposition) {
        return URLUtil.guessFileName(url, contentDisposition, null);
    }

    /**
     * 文件扩展名(不含点), 没有时返回""
     */
    public static String guessExtFromUrl(String url) {
        if (url == null) {
            return "";
        }
        // The fragment is cut first, then the query. So "a/b.pdf?x=1#y" becomes "a/b.pdf" and
        // yields "pdf".
        String path = url;
        int end = path.indexOf('#');
        if (end >= 0) {
            path = path.substring(0, end);
        }
        end = path.indexOf('?');
        if (end >= 0) {
            path = path.substring(0, end);
        }
        int dot = path.lastIndexOf('.');
        return dot > path.lastIndexOf('/') ? path.substring(dot + 1) : "";
    }
}
