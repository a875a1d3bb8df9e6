/*
 * Only shows the empty teaching layout under a Teaching Message Group header; no messages are
 * loaded here.
 */
package com.talnetec.ixvaren.ui.teaching;

import android.os.Bundle;

import com.talnetec.ixvaren.R;
import com.talnetec.ixvaren.ui.BaseHeaderActivity;

/**
 * 教学消息
 */
public class TeachingMessageGroupActivity extends BaseHeaderActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teaching_empty);
        setHeaderCenterTextRes(R.string.teaching_message_group);
    }
}
