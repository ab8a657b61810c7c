/*
 * Null- and exception-tolerant helpers: defaults for null strings and lists, bounds-checked list
 * access, color and URI parsing that yields null on failure, Glide icon loading from either a
 * drawable name or a web URL, quiet closing of cursors and streams, simple assertions, an
 * external-storage check and an MD5 hex digest. Most helpers return a neutral value (null, 0, ""
 * or false) instead of throwing.
 */
package com.bravitro.app.creditquery.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bravitro.app.creditquery.cybertron.link.UrlActionConfig;
import com.orhanobut.logger.Logger;

import java.io.Closeable;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class Safety {

    public static String notNull(String content) {
        return content == null ? "" : content;
    }

    /**
     * Returns null for a null list or an out-of-range index, which callers cannot tell apart from
     * a stored null element.
     */
    public static <E> E getItemFromList(List<E> list, int index) {
        if (list != null && index >= 0 && index < list.size()) {
            return list.get(index);
        }
        return null;
    }

    /**
     * Expects hex digits without a leading '#'. "FF0000" becomes "#FF0000" and parses to opaque
     * red, while "#FF0000" becomes "##FF0000", fails, and yields null.
     */
    public static Integer parseColor(String color) {
        Integer rgb = null;
        try {
            if (!TextUtils.isEmpty(color))
                rgb = Color.parseColor("#" + color);
        } catch (Throwable ignore) {

        }
        return rgb;
    }

    /**
     * Null or empty input returns null without calling Uri.parse.
     */
    public static Uri parseUri(String s) {
        Uri uri = null;
        if (!TextUtils.isEmpty(s)) {
            try {
                uri = Uri.parse(s);
            } catch (Throwable ignored) {

            }
        }
        return uri;
    }


    /**
     * Picks the source by URI scheme. For the APPRES scheme the host is taken as a drawable name,
     * so a host of ic_bank loads the drawable named ic_bank. For http or https the original string
     * is handed to Glide. A null URI or any other scheme clears the view. Returns true only when a
     * load was started.
     */
    public static boolean safeLoadIcon(String icon, Context context, ImageView imageView) {
        boolean loaded = false;
        Uri uri = parseUri(icon);
        if (uri == null) {
            Glide.with(context).clear(imageView);
        } else if (TextUtils.equals(uri.getScheme(), UrlActionConfig.Schema.APPRES)) {
            String iconResId = uri.getHost();
            int resId = findId(context, iconResId);
            // An unknown name yields 0; then the view keeps its previous image and false is
            // returned.
            if (resId > 0) {
                Glide.with(context).load(resId).into(imageView);
                loaded = true;
            }
        } else if (TextUtils.equals(uri.getScheme(), UrlActionConfig.Schema.HTTP)
                || TextUtils.equals(uri.getScheme(), UrlActionConfig.Schema.HTTPS)) {
            Glide.with(context).load(icon).into(imageView);
            loaded = true;
        } else {
            Glide.with(context).clear(imageView);
        }
        return loaded;
    }

    /**
     * Looks up the drawable by name in the app's own package; returns 0 when it is missing or the
     * lookup throws.
     */
    public static int findId(Context context, String resName) {
        int id = 0;
        try {
            id = context.getResources().getIdentifier(resName, "drawable",
                    context.getPackageName());
        } catch (Throwable ignored) {
        }
        return id;
    }


    public static int count(List list) {
        return list == null ? 0 : list.size();
    }


    /**
     * Closes a cursor. Logs and ignores any errors.
     *
     * @param clo Cursor to close
     */
    public static void silentCloseCursor(Cursor clo) {
        if (clo != null) {
            try {
                clo.close();
            } catch (Throwable e) {
                Logger.w("Closeable", "Cannot close" + clo.getClass().getSimpleName(), e);
            }
        }
    }

    /**
     * Closes a closeable. Logs and ignores any errors.
     *
     * @param clo Closeable to close
     */
    public static void silentCloseCloseable(Closeable clo) {
        // Only IOException is caught; a runtime exception from close still propagates.
        if (clo != null) {
            try {
                clo.close();
            } catch (IOException e) {
                Logger.w("Closeable", "Cannot close" + clo.getClass().getSimpleName(), e);
            }
        }
    }

    /**
     * Ignores interrupts while waiting for an object.
     *
     * @param o Object to wait on
     */
    public static void waitWithoutInterrupt(Object o) {
        // The caller must hold o's monitor, otherwise wait throws IllegalMonitorStateException. An
        // interrupt ends the wait and is only logged, so the method returns just as it would after
        // a notify.
        try {
            o.wait();
        } catch (InterruptedException e) {
            // log interrupt
            Logger.w("Interrupt", "unexpected interrupt: " + o);
        }
    }


    /**
     * Checks if object is not null and returns it. Throws NPE if object is null.
     *
     * @param object Object to check for null
     * @throws NullPointerException thrown if object is null
     */
    public static <T> T checkNotNull(T object) {
        if (object == null) {
            throw new NullPointerException();
        }
        return object;
    }

    /**
     * Throws assertion exception if expression is false.
     */
    public static void asserts(boolean expression, String failedMessage) {
        if (!expression) {
            throw new AssertionError(failedMessage);
        }
    }

    /**
     * @return 是否存在 Sdcard
     */
    public static boolean existSDCard() {
        String folderStatus = Environment.getExternalStorageState();
        // A read-only mount reports a different state string, so it counts as no SD card.
        return folderStatus != null && folderStatus.equalsIgnoreCase(
                Environment.MEDIA_MOUNTED);
    }


    /**
     * If MD5 is unavailable, the input is returned unchanged. A null input fails at getBytes.
     */
    public static String md5(String string) {
        String result = string;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(string.getBytes());
            StringBuilder buf = new StringBuilder();
            for (byte aByte : digest.digest()) {
                // Each byte is split into its high and low nibble, and masking strips the sign
                // extension of negative bytes. So 0xA3 gives "a" then "3", and the 16-byte digest
                // becomes 32 hex characters.
                buf.append(Integer.toHexString((aByte >> 4) & 0x0f));
                buf.append(Integer.toHexString(aByte & 0x0f));
            }
            result = buf.toString().toLowerCase();
        } catch (NoSuchAlgorithmException ignored) {
            // should not happened
        }
        return result;
    }

}
