/*
 * Holds three mutable values with plain accessors and no validation: a mode flag that subclasses
 * can read directly, an order id, and an item type. Serialization uses the fixed serialVersionUID
 * of 1.
 */
package com.vivo.widget.iot.remoteControl.model;

import java.io.Serializable;

/**
 * 虚拟设备基础信息
 */
public class BaseInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * flag_test        =        0 正式
     * flag_test        =        1 测试
     * flag_test        =        2 (技术人员测试期间使用)
     */
    protected int flagMode = 0;
    /**
     * 当前时间的毫秒数
     */
    private long orderId = 0l;
    /**
     * 每个大的节点下面子节点的下标
     *
     */

    private int itemType = -1;

    public int getFlagMode() {
        return flagMode;
    }

    public void setFlagMode(int flagMode) {
        this.flagMode = flagMode;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    /**
     * Returns -1 until setItemType is called, while flagMode and orderId both start at 0.
     */
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

}
