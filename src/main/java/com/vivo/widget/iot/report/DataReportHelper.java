/*
 * Builds key-value maps describing the remote control card and its device and hands each one to
 * IntentUtils.reportWidgetTraceEvent as a WidgetReportData event. Exposure and click reports share
 * a layout keyed on the card state, while power clicks always carry device fields plus a derived
 * online and power status. Logging of each map depends on one system property read when the class
 * loads.
 */
package com.vivo.widget.iot.report;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.widget.iot.remoteControl.model.DeviceInfo;
import com.vivo.widget.iot.remoteControl.model.WidgetReportData;
import com.vivo.widget.iot.utils.IntentUtils;
import com.vivo.widget.iot.utils.LogUtils;
import com.vivo.widget.iot.utils.ReflectHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * @Desc 远程控制数据上报
 */
public final class DataReportHelper {

    /**
     * Read once at class load; only the exact value "yes" turns on logging of report maps, and
     * later changes to the property have no effect in a running process.
     */
    private static final boolean logEnabled = TextUtils.equals("yes",
            ReflectHelper.SystemPropertyReader.getSystemProperty("persist.sys.log.ctrl", ""));
    /**
     * 上报卡片曝光数据，不同状态不同数据
     * @param connectState 卡片状态
     * @param deviceInfo 设备信息
     */
    public static void reportWidgetExpose(Context context, String connectState, DeviceInfo deviceInfo) {
        // Only state "1" reads deviceInfo, so it must be non-null then; for any other state the
        // map holds just "con" and deviceInfo is not touched.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("con", connectState);
        if (TextUtils.equals(connectState, "1")) {
            // 上报设备
            map.put("dv_ty", deviceInfo.getTypeName());
            map.put("dv_bd", deviceInfo.getManufacturerName());
            map.put("dy_id", deviceInfo.getDeviceModel());
            map.put("dv_id", deviceInfo.getDeviceId());
            map.put("status", String.valueOf(deviceInfo.getPower()));
        }
        if (logEnabled) {
            LogUtils.verbose("DataReportHelper", "[reportWidgetExpose] " + map);
        }
        WidgetReportData widgetReportData = new WidgetReportData(WidgetReportData.SINGLE_TRACE_YES,
                WidgetReportData.IMMEDIATE_NO, "A11|10077", "", map);
        IntentUtils.reportWidgetTraceEvent(context, widgetReportData);
    }

    /**
     * 上报卡片点击数据 结构同曝光点
     * @param connectState 卡片状态
     * @param deviceInfo 设备信息
     */
    public static void reportWidgetClick(Context context, String connectState,
            DeviceInfo deviceInfo, String type) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("con", connectState);
        // Same state rule as exposure; the click type is added only for state "1", so for any
        // other state the type argument is not sent.
        if (TextUtils.equals(connectState, "1")) {
            // 上报设备
            map.put("dv_ty", deviceInfo.getTypeName());
            map.put("dv_bd", deviceInfo.getManufacturerName());
            map.put("dy_id", deviceInfo.getDeviceModel());
            map.put("dv_id", deviceInfo.getDeviceId());
            map.put("status", String.valueOf(deviceInfo.getPower()));
            map.put("type", type);
        }
        if (logEnabled) {
            LogUtils.verbose("DataReportHelper", "[reportWidgetClick] " + map);
        }
        WidgetReportData widgetReportData = new WidgetReportData(WidgetReportData.SINGLE_TRACE_YES,
                WidgetReportData.IMMEDIATE_NO, "A11|10078", "", map);
        IntentUtils.reportWidgetTraceEvent(context, widgetReportData);
    }

    /**
     * A null device reports nothing. The duration is sent unchanged as a string under
     * "status_dur".
     */
    public static void reportPowerClick(Context context, DeviceInfo deviceInfo, long duration) {
        if (deviceInfo == null) {
            return;
        }
        Map<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("dy_id", deviceInfo.getDeviceModel());
        hashMap.put("dv_ty", deviceInfo.getTypeName());
        hashMap.put("dv_id",deviceInfo.getDeviceId());
        hashMap.put("product_id", deviceInfo.getProductId());
        hashMap.put("dv_bd", deviceInfo.getManufacturerName());
        hashMap.put("status_dur", String.valueOf(duration));
        // 0：离线；1：在线+开；2：在线+关
        String deviceStatus = "0";
        // Power is read only when online equals 1: online 1 with power 1 gives "1", online 1 with
        // power 0 gives "2", and online 0 with power 1 still gives "0".
        if (deviceInfo.getOnline() == 1) {
            deviceStatus = deviceInfo.getPower() == 1 ? "1" : "2";
        }
        hashMap.put("de_dv_st", deviceStatus);
        // These three values are the same in every power-click report.
        hashMap.put("de_st", "0");
        hashMap.put("click_from", "1");
        hashMap.put("from", "3");

        if (logEnabled) {
            // Unlike the other two reports, this map is logged at debug level under its own tag.
            LogUtils.debug("reportPowerClick", "[reportPowerClick]" + hashMap);
        }

        IntentUtils.reportWidgetTraceEvent(context,
                new WidgetReportData(WidgetReportData.SINGLE_TRACE_YES, WidgetReportData.IMMEDIATE_NO,
                        "A11|1|12|10", "", hashMap));
    }
}
