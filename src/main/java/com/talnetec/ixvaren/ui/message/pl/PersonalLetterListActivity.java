/*
 * Shows one private-letter conversation: the header lists its members' names and the body shows
 * the organisation name of the PLMessage passed as "pl_group".
 */
package com.talnetec.ixvaren.ui.message.pl;

import android.os.Bundle;
import android.widget.TextView;

import com.talnetec.ixvaren.R;
import com.talnetec.ixvaren.model.PLMessage;
import com.talnetec.ixvaren.model.User;
import com.talnetec.ixvaren.ui.BaseHeaderActivity;

/**
 * 私信会话: 标题为会话成员, 内容为所属社区
 */
public class PersonalLetterListActivity extends BaseHeaderActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_target_text);
        // The extra must be a PLMessage, since it is cast directly.
        PLMessage group = (PLMessage) getIntent().getSerializableExtra("pl_group");
        StringBuilder members = new StringBuilder();
        for (User user : group.getMemberList()) {
            // The separator goes only between names, so members A and B give "A、B" and an empty
            // member list gives an empty title.
            members.append(members.length() == 0 ? "" : "、").append(user.getUserName());
        }
        setHeaderCenterTextStr(members.toString());
        ((TextView) findViewById(R.id.tv_content)).setText(group.getOrgName());
    }
}
