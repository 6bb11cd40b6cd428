/*
 * Holds one card shortcut, which is filled through the nested Builder and turned into a
 * JSONObject. The Builder takes the id and title in its constructor, and its chained setters add
 * the action, component, data uri and value. build copies every builder field into a new info
 * object. convertJson writes those fields under fixed keys, and WidgetDeepShortcutsUtils gathers
 * the results into one array string.
 */
package com.evmerel.widget.common.util;

import android.content.ComponentName;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 卡片上的快捷小部件的数据载体类.
 * 1、现阶段只有响应动作类型，即点击快捷方式后启动某个页面或者触发广播。
 * 2、通过 Builder 构造 WidgetDeepShortcutInfo 对象。
 *
 * @see WidgetDeepShortcutsUtils # buildDeepShortcut(List)
 */
public final class WidgetDeepShortcutInfo {
    public static final String TAG = "WidgetDeepShortcutInfo";
    /**
     * 快捷方式唯一ID
     */
    public int mId;
    /**
     * 快捷方式类型
     */
    public int mType = 1;
    /**
     * 快捷方式标题
     */
    public String mTitle;
    /**
     * 启动组件 Intent action
     */
    public String mAction;
    /**
     * 启动组件 ComponentName
     */
    public ComponentName mComponent;
    /**
     * 启动组件 Intent data
     */
    public String mUri;
    /**
     * 触发自定义Action的目标value
     */
    public String mValue;

    /**
     * Field values are copied one by one, so later builder changes do not reach this object, but
     * the ComponentName reference is shared with the builder.
     */
    public WidgetDeepShortcutInfo(Builder builder) {
        this.mId = builder.mId;
        this.mTitle = builder.mTitle;
        // The builder has no setter for type, so this stays 1 unless a caller writes the builder's
        // public field directly.
        this.mType = builder.mType;
        this.mAction = builder.mAction;
        this.mComponent = builder.mComponent;
        this.mUri = builder.mUri;
        this.mValue = builder.mValue;
    }

    /**
     * Null title, action or value leaves that key out, because org.json's put with a null value
     * removes the key instead of storing it.
     */
    public final JSONObject convertJson() {
        JSONObject shortcutJson = null;
        try {
            shortcutJson = new JSONObject();
            shortcutJson.put("id", mId);
            shortcutJson.put("type", mType);
            shortcutJson.put("title", mTitle);
            shortcutJson.put("action", mAction);
            // The component key is always present, holding "" when no component was set, or the
            // package/class form from flattenToString.
            shortcutJson.put("component", mComponent == null ? "" : mComponent.flattenToString());
            // The uri is written only when it is neither null nor empty, so a blank data string
            // produces no uri key.
            if (!TextUtils.isEmpty(mUri)) {
                shortcutJson.put("uri", mUri);
            }
            shortcutJson.put("value", mValue);
        } catch (Exception e) {
            VivoLog.d(TAG, "convert to Json error " + e.getMessage(), e);
            // Callers receive null on any failure and must handle it; the utility class puts that
            // null straight into its array.
            shortcutJson = null;
        }
        return shortcutJson;
    }

    /**
     * 小部件快捷方式Builder
     * mAction/mComponent 指示点击互动区域后跳回宿主的target
     * mUri/mValue 仅限于“自定义响应动作”时使用，mValue作为key/val键值对对应的值；
     * 启动跳回宿主类型原生响应动作，mValue为空即可
     */
    public static class Builder {
        /**
         * 快捷方式唯一ID
         */
        public int mId;
        /**
         * 快捷方式类型
         */
        public int mType = 1;
        /**
         * 快捷方式标题
         */
        public String mTitle;
        /**
         * 启动组件 Intent action
         */
        public String mAction;
        /**
         * 启动组件 ComponentName
         */
        public ComponentName mComponent;
        /**
         * 启动组件 Intent data
         */
        public String mUri;
        /**
         * 触发自定义Action的目标value
         */
        public String mValue;

        /**
         * @param id 快捷方式ID
         * @param title 快捷方式标题
         */
        public Builder(int id, String title) {
            this.mId = id;
            this.mTitle = title;
        }

        /**
         * @param action 启动组件 Intent action
         * @return this
         */
        public Builder setAction(String action) {
            mAction = action;
            // Each setter returns the same builder, so calls chain, as in new Builder(1,
            // "Scan").setAction(a).setValue(v).build().
            return this;
        }

        /**
         * @param component 启动组件 ComponentName
         * @return this
         */
        public Builder setComponentName(ComponentName component) {
            mComponent = component;
            return this;
        }

        /**
         * @param data 自定义action所用的数据
         * @return this
         */
        public Builder setData(String data) {
            mUri = data;
            return this;
        }

        /**
         * @param value 触发自定义Action的目标value
         * @return this
         */
        public Builder setValue(String value) {
            mValue = value;
            return this;
        }

        /**
         * Each call makes a new snapshot of the builder's current fields, so one builder can
         * produce several shortcuts.
         */
        public WidgetDeepShortcutInfo build() {
            return new WidgetDeepShortcutInfo(this);
        }
    }
}
