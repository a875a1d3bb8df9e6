/*
 * Shows a user reference passed in the intent under a User Info header.
 */
package com.talnetec.ixvaren.ui.my;

import android.os.Bundle;
import android.widget.TextView;

import com.talnetec.ixvaren.R;
import com.talnetec.ixvaren.ui.BaseHeaderActivity;

/**
 * 用户资料: 显示传入的用户id("key_user_id")或学号/工号("key_user_code")
 */
public class UserInfoActivity extends BaseHeaderActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_target_text);
        // The id extra takes precedence: when "key_user_id" is present it is shown as a number,
        // otherwise the "key_user_code" string, as BrowseProfileHandler sends it, is shown.
        setHeaderCenterTextRes(R.string.user_info);
        ((TextView) findViewById(R.id.tv_content)).setText(getIntent().hasExtra("key_user_id")
                ? String.valueOf(getIntent().getIntExtra("key_user_id", 0)) : getIntent().getStringExtra("key_user_code"));
    }
}
