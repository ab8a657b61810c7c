/*
 * Validates mainland mobile numbers with one regular expression.
 */
package com.bravitro.app.creditquery.utils;

public class DataCheckUtils {

    private DataCheckUtils() {
    }

    /**
     * 大陆手机号: 1开头, 第二位3-9, 共11位
     */
    public static boolean checkPhone(String phone) {
        // "13800000000" matches; "12800000000" fails on the second digit; null returns false.
        return phone != null && phone.matches("^1[3-9]\\d{9}$");
    }
}
