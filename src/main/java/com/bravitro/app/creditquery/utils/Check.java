/*
 * Emptiness checks for strings and collections that treat null as empty.
 */
package com.bravitro.app.creditquery.utils;

import java.util.Collection;

public class Check {

    private Check() {
    }

    public static boolean isEmpty(String s) {
        // Only length 0 counts, so a string of spaces is not empty.
        return s == null || s.length() == 0;
    }

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }
}
