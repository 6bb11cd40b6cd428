package com.vivo.widget.iot.utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 描述：反射工具
 */
public final class ReflectUtils {
    /**
     * 加载类对象
     *
     * @param className Class路径名
     *
     * @return Class类对象
     */
    public static Class loadClass(String className) {
        // Returns null rather than throwing, so callers must check the result.
        Class cls = null;
        try {
            cls = Class.forName(className);
        } catch (ClassNotFoundException ex) {
            LogUtils.errorWithThrowable("ReflectUtils",
                    className + "is not found!", ex);
        }
        if (cls == null) {
            LogUtils.error("ReflectUtils", "getClass is null.");
        }
        return cls;
    }

    /**
     * 反射调用方法
     *
     * @param clazz 类对象
     * @param methodName 方法名
     * @param argTypes 参数类型
     * @param args 参数值
     *
     * @return 方法返回值
     *
     * @throws NoSuchMethodException NoSuchMethodException
     * @throws SecurityException SecurityException
     * @throws IllegalAccessException IllegalAccessException
     * @throws IllegalArgumentException IllegalArgumentException
     * @throws InvocationTargetException InvocationTargetException
     */
    public static Object invokeStaticMethod(Class<?> clazz, String methodName,
                                            Class<?>[] argTypes,
                                            Object... args) throws NoSuchMethodException,
            SecurityException, IllegalAccessException,
            IllegalArgumentException, InvocationTargetException {
        Method method;
        try {
            // Declared methods include non-public ones of this class only. The getMethod fallback
            // also finds public inherited ones.
            method = clazz.getDeclaredMethod(methodName, argTypes);
        } catch (NoSuchMethodException ex) {
            method = clazz.getMethod(methodName, argTypes);
        }
        method.setAccessible(true);
        // The receiver is null, so only static methods work; an instance method throws
        // NullPointerException.
        return method.invoke(null, args);
    }
}
