/*
 * Shows the text passed in the "key_string" extra under a Create Message header; a missing extra
 * leaves the content view empty.
 */
package com.talnetec.ixvaren.ui.message.pl;

import android.os.Bundle;
import android.widget.TextView;

import com.talnetec.ixvaren.R;
import com.talnetec.ixvaren.ui.BaseHeaderActivity;

/**
 * 发消息: 显示传入的分享内容("key_string")
 */
public class CreateMessageActivity extends BaseHeaderActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_target_text);
        setHeaderCenterTextRes(R.string.create_message);
        ((TextView) findViewById(R.id.tv_content)).setText(getIntent().getStringExtra("key_string"));
    }
}
