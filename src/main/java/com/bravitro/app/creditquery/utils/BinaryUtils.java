/*
 * Formats a byte count with binary units, to one decimal place.
 */
package com.bravitro.app.creditquery.utils;

import java.text.DecimalFormat;

public class BinaryUtils {
    //定长数组——缩放的时机
    private static long[] sizeUnit = {1024L, 1048576L, 1073741824L, 1099511627776L, 1125899906842624L};
    private static String[] showUnit = {"B", "KB", "MB", "GB", "TB"};
    //格式化数字
    private static DecimalFormat df = new DecimalFormat("0.0");
    /**
     * Finds the first threshold that size is below and divides by the threshold before it. For
     * example, 1536 is below 1048576 at index 1, so 1536/1024 gives 1.5KB, and 500 gives 500.0B.
     * Sizes of 1024^5 and above match no threshold and return an empty string.
     */
    public static String scaleUnit(long size) {
        String resultStr = "";
        for (int i = 0; i < sizeUnit.length; i++) {
            if (size < sizeUnit[i]) {
                String unit = showUnit[i];
                double now;
                now = i<1 ? (double) size : (double) size / sizeUnit[i - 1];
                resultStr = df.format(now) + unit;
                break;
            } else {
                continue;
            }
        }
        return resultStr;
    }
}
