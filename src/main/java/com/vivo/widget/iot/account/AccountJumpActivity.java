/*
 * Starts the account login through VivoAccountManager as soon as it is created, then finishes at
 * once, so the activity never stays on screen.
 */
package com.vivo.widget.iot.account;

import android.app.Activity;
import android.os.Bundle;

import com.vivo.widget.iot.utils.LogUtils;

/**
 * @Desc 拉起账号登录后关闭
 */
public class AccountJumpActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.debug("AccountJumpActivity", "onCreate");
        VivoAccountManager.login(this);
        finish();
    }
}
