/*
 * Opens the registration screen and, when an "account" extra is present, shows it formatted
 * through the register_account string.
 */
package com.talnetec.ixvaren.ui.init;

import android.os.Bundle;
import android.widget.TextView;

import com.talnetec.ixvaren.R;
import com.talnetec.ixvaren.ui.BaseHeaderActivity;

/**
 * 注册账号：显示登录页传入的账号
 */
public class RegisterActivity extends BaseHeaderActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        setHeaderCenterTextRes(R.string.login_regist);

        String account = getIntent().getStringExtra("account");
        // Without the extra, the account view keeps whatever text the layout defines.
        if (account != null) {
            ((TextView) findViewById(R.id.tv_account)).setText(getString(R.string.register_account, account));
        }
    }
}
