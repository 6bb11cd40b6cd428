/*
 * Formats an int array as a bracketed, comma-separated string.
 */
package com.vivo.widget.iot.utils;

import java.util.ArrayList;

/**
 * 描述：int类型数组转字符串工具类
 */
public final class IntArrayUtils {

    /**
     * int类型数组转字符串工具类
     *
     * @param source 需要转换的源数据
     *
     * @return 数组转换的字符串类型
     */
    public static String intArrayToString(int[] source) {
        // Boxing into a list reuses the list's toString: {1, 2, 3} gives "[1, 2, 3]", and null or
        // empty input gives "[]".
        ArrayList<Integer> integerList = new ArrayList<>();
        if (source != null) {
            for (int data : source) {
                integerList.add(data);
            }
        }
        return integerList.toString();
    }
}
