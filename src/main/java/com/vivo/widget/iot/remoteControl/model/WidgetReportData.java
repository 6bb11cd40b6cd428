/*
 * Bundles one reporting event: two int flags for single and immediate upload, a vcode id, an event
 * name and a String-to-String parameter map. It can be built empty and filled through setters, or
 * filled in one step by the five-argument constructor. Unlike the other model classes here, it is
 * not Serializable.
 */
package com.vivo.widget.iot.remoteControl.model;

import java.util.Map;

/**
 * 上报数据
 */
public class WidgetReportData {

    /**
     * 单次上传
     */
    public static final int SINGLE_TRACE_YES = 1;
    /**
     * 不能单次上传
     */
    public static final int SINGLE_TRACE_NO = 0;

    /**
     * These values are 11 and 10, unlike the 1 and 0 of the single-trace flags. No setter checks
     * its input, so passing a SINGLE_TRACE constant to setImmediate stores a value that neither
     * IMMEDIATE constant matches.
     */
    public static final int IMMEDIATE_YES = 11;
    public static final int IMMEDIATE_NO = 10;

    /**
     * 是否单次上传
     */
    private int singleTrace;
    /**
     * 是否立刻上传
     */
    private int immediate;
    /**
     * 统计id
     */
    private String vcodeId;
    /**
     * 事件名
     */
    private String eventName;
    /**
     * 上传数据参数
     */
    private Map<String, String> params;

    /**
     * Leaves both flags at 0, which equals SINGLE_TRACE_NO but matches neither IMMEDIATE value,
     * and leaves every reference null.
     */
    public WidgetReportData() {

    }

    /**
     * Stores the params reference itself, so later changes the caller makes to that map show up
     * here; final only stops the parameter from being reassigned inside the constructor.
     */
    public WidgetReportData(int singleTrace, int immediate, String vcodeId, String eventName, final Map<String,String> params) {
        this.singleTrace = singleTrace;
        this.immediate = immediate;
        this.vcodeId = vcodeId;
        this.eventName = eventName;
        this.params = params;
    }

    public int getSingleTrace() {
        return singleTrace;
    }

    public void setSingleTrace(int singleTrace) {
        this.singleTrace = singleTrace;
    }

    public int getImmediate() {
        return immediate;
    }

    public void setImmediate(int immediate) {
        this.immediate = immediate;
    }

    public String getVcodeId() {
        return vcodeId;
    }

    public void setVcodeId(String vcodeId) {
        this.vcodeId = vcodeId;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }
}
