/*
 * Application subclass that stores itself in a static field as early as attachBaseContext, so
 * getInstance works before onCreate.
 */
package com.vivo.widget.iot;

import android.content.Context;

import com.evmerel.widget.common.VivoWidgetApplication;
import com.vivo.widget.iot.utils.LogUtils;

public class WidgetApplication extends VivoWidgetApplication {

    private static WidgetApplication instance;

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.debug("WidgetApplication", "onCreate");
    }

    public static WidgetApplication getInstance() {
        return instance;
    }
}
