/*
 * Holds one device property for the card: where it is shown (up or down), its value text and its
 * unit. Only the value can be changed after the object is built.
 */
package com.vivo.widget.iot.remoteControl.model;

import java.io.Serializable;

/**
 * 设备属性：显示位置、值和单位
 */
public class PropertiesRes implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 显示位置："up" 或 "down"
     */
    private String showPosition;
    /**
     * 属性值，例如 "26℃"
     */
    private String value;
    /**
     * 单位，例如 "℃"
     */
    private String unit;

    public String getShowPosition() {
        return showPosition;
    }

    public String getValue() {
        return value;
    }

    /**
     * The value text may already hold the unit, as in the field's example, so callers should not
     * assume it needs the unit appended.
     */
    public void setValue(String value) {
        this.value = value;
    }

    public String getUnit() {
        return unit;
    }
}
