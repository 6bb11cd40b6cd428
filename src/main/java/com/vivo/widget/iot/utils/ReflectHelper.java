/*
 * Reads a system property by calling the platform's hidden SystemProperties.get(key, default)
 * through ReflectUtils.
 */
package com.vivo.widget.iot.utils;

import vivo.util.VLog;

/**
 * 描述：反射工具类
 */
public final class ReflectHelper {
    /**
     * 描述：获取系统属性工具类
     */
    public static final class SystemPropertyReader {
        /**
         * 获取系统属性
         *
         * @param key 系统属性key
         * @param defValue 系统属性默认值
         *
         * @return 对应key的属性值
         */
        public static String getSystemProperty(String key, String defValue) {
            // defValue is returned unchanged when lookup or invocation fails. A class that fails
            // to load comes back null, its invocation throws, and control lands in the catch.
            String value = defValue;
            try {
                // 查找SystemProperties类
                Class clazz = ReflectUtils.loadClass("android.os.SystemProperties");
                // 反射调用该类的get方法
                value = (String) ReflectUtils.invokeStaticMethod(clazz, "get",
                        new Class[]{String.class, String.class}, key, defValue);
            } catch (Exception ex) {
                VLog.v(
                        "ReflectHelper", "[SystemProperties.get] ex:" + ex.getMessage());
            }
            return value;
        }
    }
}
