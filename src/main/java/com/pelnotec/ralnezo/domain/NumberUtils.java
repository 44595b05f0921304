package com.pelnotec.ralnezo.domain;

/**
 * 数字工具类
 */
public abstract class NumberUtils {

    /**
     * 判断两个整型数是否相等
     *
     * @param a 整型数1
     * @param b 整型数2
     * @return 是否相等
     */
    public static boolean isEqual(int a, int b) {
        // Plain primitive comparison with no boxing, so there is no null case.
        return a == b;
    }
}
