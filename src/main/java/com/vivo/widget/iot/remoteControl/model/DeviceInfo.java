/*
 * Holds one device for the control widget: identity, room, type, manufacturer and product fields,
 * the online and power states, a picture address and the list of properties shown on the card.
 * Most fields have only getters; online, power, type id and properties also have setters, so those
 * four can be changed after the object is built. Serializability comes from BaseInfo, and
 * serialVersionUID pins the stream version for that.
 */
package com.vivo.widget.iot.remoteControl.model;

import java.util.List;

/**
 * 设备信息
 */
public class DeviceInfo extends BaseInfo {
    private static final long serialVersionUID = 1L;

    private String deviceId;
    private String deviceName;
    private String roomName;
    /**
     * 1 在线，其他离线
     */
    private int online;
    /**
     * 1 开，0 关，-1 无开关
     */
    private int power;
    private int typeId;
    private String typeName;
    private String manufacturerName;
    private String deviceModel;
    private String productId;
    /**
     * 产品图片地址
     */
    private String productImg;
    /**
     * Each entry carries a show position, a value and a unit, as PropertiesRes defines; the list
     * may be null when no properties were given.
     */
    private List<PropertiesRes> properties;

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getRoomName() {
        return roomName;
    }

    public int getOnline() {
        return online;
    }

    /**
     * Only 1 means online, so any other value written here reads as offline.
     */
    public void setOnline(int online) {
        this.online = online;
    }

    public int getPower() {
        return power;
    }

    /**
     * Takes 1, 0 or -1 per the field's rule; the setter itself checks nothing.
     */
    public void setPower(int power) {
        this.power = power;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getManufacturerName() {
        return manufacturerName;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductImg() {
        return productImg;
    }

    public List<PropertiesRes> getProperties() {
        return properties;
    }

    /**
     * Replaces the whole list reference rather than merging entries into it.
     */
    public void setProperties(List<PropertiesRes> properties) {
        this.properties = properties;
    }
}
