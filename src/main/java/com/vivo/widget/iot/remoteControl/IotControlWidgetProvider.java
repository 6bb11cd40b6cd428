/*
 * Widget provider for the normal remote control card; it only hands its light layout resource to
 * the shared base provider.
 */
package com.vivo.widget.iot.remoteControl;

import com.vivo.widget.iot.BaseWidgetProvider;
import com.vivo.widget.iot.R;

/**
 * @Desc 远程控制 正常模式
 */
public class IotControlWidgetProvider extends BaseWidgetProvider {

    public IotControlWidgetProvider() {
        super(R.layout.iot_control_widget_layout);
    }

}
