/*
 * Profile tab: fills in the name and student or staff code from App.getCurrentUser once the
 * activity is created, and turns a tap on the logout button into an OnPostLogoutEvent on the
 * default EventBus.
 */
package com.talnetec.ixvaren.ui.my;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talnetec.ixvaren.App;
import com.talnetec.ixvaren.R;
import com.talnetec.ixvaren.event.OnPostLogoutEvent;
import com.talnetec.ixvaren.model.User;
import com.talnetec.ixvaren.ui.main.BaseMainTabFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * 我：当前用户的姓名、学号/工号，退出登录
 */
public class ProfileFragment extends BaseMainTabFragment {

    @Override
    protected int getContentViewID() {
        return R.layout.fragment_profile;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        User user = App.getCurrentUser();
        // With no current user, the two text views keep whatever the layout holds.
        if (user != null) {
            ((TextView) findViewById(R.id.tv_name)).setText(user.getUserName());
            ((TextView) findViewById(R.id.tv_code)).setText(user.getCode());
        }
        findViewById(R.id.btn_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the event is posted here; whatever logging out involves is left to its
                // subscribers.
                EventBus.getDefault().post(new OnPostLogoutEvent());
            }
        });
    }
}
