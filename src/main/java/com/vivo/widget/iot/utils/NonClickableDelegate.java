package com.vivo.widget.iot.utils;

import android.view.View;

/**
 * talkback无障碍服务，设置可被talkback聚焦但无法被点击
 */
public final class NonClickableDelegate extends androidx.core.g.a_2 {

    @Override
    public void a(View host, androidx.core.g.a.c info) {
        // super runs first; the following lines change the node it filled.
        super.a(host, info);
        info.g(false);
        info.b(androidx.core.g.a.c.a_2.e);
    }
}
