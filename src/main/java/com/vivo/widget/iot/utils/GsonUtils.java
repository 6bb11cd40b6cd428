/*
 * Holds one shared Gson instance, built once in the static initializer with null serialization on,
 * so null fields are written as JSON null.
 */
package com.vivo.widget.iot.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * 描述：Gson解析工具类
 */
public final class GsonUtils {
    private static Gson gson;

    /**
     * 获取Gson对象
     *
     * @return Gson对象
     */
    public static final Gson getGson() {
        return gson;
    }

    static {
        GsonBuilder builder = new GsonBuilder();
        builder.serializeNulls();
        gson = builder.create();
    }

}
