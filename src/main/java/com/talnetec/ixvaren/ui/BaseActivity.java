/*
 * Base activity that registers with the default EventBus only when a subclass opts in through
 * needRegisterEventBus. It lazily builds a single loading view for each activity instance and
 * handles clicks with a no-op that subclasses can override.
 */
package com.talnetec.ixvaren.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import cn.ixvaren.android.view.loadingview.impl.SimpleLoadingView;

import org.greenrobot.eventbus.EventBus;

public class BaseActivity extends FragmentActivity implements View.OnClickListener {
    private SimpleLoadingView simpleLoadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (needRegisterEventBus()) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        // This must return the same answer as in onCreate, so that register and unregister stay
        // paired for this instance.
        if (needRegisterEventBus()) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * 有@Subscribe方法的子类返回true
     */
    protected boolean needRegisterEventBus() {
        return false;
    }

    public SimpleLoadingView getSimpleLoadingView() {
        // The view is created on first request and then reused for the life of the activity.
        if (simpleLoadingView == null) {
            simpleLoadingView = new SimpleLoadingView(this);
        }
        return simpleLoadingView;
    }

    @Override
    public void onClick(View v) {
    }
}
