/*
 * Widget provider for the dark remote control card; it only hands its dark layout resource to the
 * shared base provider.
 */
package com.vivo.widget.iot.remoteControl;

import com.vivo.widget.iot.BaseWidgetProvider;
import com.vivo.widget.iot.R;

/**
 * @Desc 远程控制 暗黑模式
 */
public class IotControlDarkWidgetProvider extends BaseWidgetProvider {

    public IotControlDarkWidgetProvider() {
        super(R.layout.iot_control_dark_widget_layout);
    }

}
