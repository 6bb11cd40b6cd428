/*
 * Carries one user-defined infrared remote: a device id and type, vendor, carrier frequency, a
 * data-type code, extras, a remote match id, and a map from Integer to VivoIrKey holding its keys.
 * Every field is mutable through plain accessors that do no checking. Only needDecode derives
 * anything from the stored values.
 */
package com.vivo.widget.iot.remoteControl.model;

import java.io.Serializable;
import java.util.Map;

/**
 * 用户定义的遥控器数据
 */
public class VivoIrData implements Serializable {
    /**
     * 红外设备Id
     */
    private String irDeviceId;
    /**
     * 设备类型代号
     */
    private int deviceType;
    /**
     * 遥控厂商名称
     */
    private String vendor;
    /**
     * 遥控器频率
     */
    private int frequency;
    /**
     * 数据类型:0指令,1Hex,2脉冲
     */
    private int type;
    /**
     * 键的列表
     */
    private Map<Integer, VivoIrKey> keyMap;

    /**
     * 扩展值,保存esc
     */
    private String extras;
    /**
     * 远端控制匹配ID
     */
    private int remoteId;

    public int getRemoteId() {
        return remoteId;
    }

    public void setRemoteId(int remoteId) {
        this.remoteId = remoteId;
    }

    public String getIrDeviceId() {
        return irDeviceId;
    }

    public void setIrDeviceId(String irDeviceId) {
        this.irDeviceId = irDeviceId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    /**
     * Returns the stored map itself, not a copy, so changes made through it alter this object; it
     * is null until setKeyMap runs.
     */
    public Map<Integer, VivoIrKey> getKeyMap() {
        return keyMap;
    }

    /**
     * Keeps the caller's map reference as given, so later edits the caller makes to that map show
     * up here too.
     */
    public void setKeyMap(Map<Integer, VivoIrKey> keyMap) {
        this.keyMap = keyMap;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getExtras() {
        return extras;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    /**
     * 判断是否解码数据
     *
     * @return 是否解码数据
     */
    public boolean needDecode() {
        // True only when type is 2; types 0 and 1, any other value, and the default 0 of an unset
        // object all give false.
        return type == 2;
    }

    @Override
    public String toString() {
        // Prints every field, with keyMap rendered by the map's own toString and so by each
        // VivoIrKey's toString, which leaves out pulse; null strings appear as 'null'.
        return "VivoIrData{" +
                "irDeviceId='" + irDeviceId + '\'' +
                ", deviceType=" + deviceType +
                ", vendor='" + vendor + '\'' +
                ", frequency=" + frequency +
                ", type=" + type +
                ", keyMap=" + keyMap +
                ", extras='" + extras + '\'' +
                ", remoteId=" + remoteId +
                '}';
    }
}
