package com.vivo.widget.iot;

import android.app.Application;
import android.content.Context;

import com.vivo.widget.iot.utils.LogUtils;

public class WidgetApplication extends Application {

    private static WidgetApplication instance;

    @Override
    protected void attachBaseContext(Context base) {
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
