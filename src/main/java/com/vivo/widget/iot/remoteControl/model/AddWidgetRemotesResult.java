/*
 * Holds the host's reply for one widget's devices: a status code, the widget id and the device
 * list, with success meaning the code is exactly 200.
 */
package com.vivo.widget.iot.remoteControl.model;

import java.io.Serializable;
import java.util.List;

/**
 * 宿主返回的卡片设备数据
 */
public class AddWidgetRemotesResult implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 200 成功；408 网络超时；7001 账号未登录
     */
    private int code;
    private int widgetId;
    private List<DeviceInfo> deviceData;

    public int getCode() {
        return code;
    }

    /**
     * A 408 timeout or 7001 not-logged-in code both give false, as does any code other than 200.
     */
    public boolean isSuccessful() {
        return code == 200;
    }

    public int getWidgetId() {
        return widgetId;
    }

    public List<DeviceInfo> getDeviceData() {
        return deviceData;
    }
}
