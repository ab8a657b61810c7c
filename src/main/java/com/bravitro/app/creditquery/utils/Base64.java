/*
 * Encodes a string's UTF-8 bytes as single-line Base64 with the platform encoder.
 */
package com.bravitro.app.creditquery.utils;

import java.nio.charset.StandardCharsets;

public class Base64 {

    private Base64() {
    }

    /**
     * UTF-8 字节的 Base64, 不换行
     */
    public static String encode(String s) {
        // A null s throws NullPointerException at getBytes.
        return android.util.Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8), android.util.Base64.NO_WRAP);
    }
}
