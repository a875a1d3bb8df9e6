/*
 * Base for fragments whose layout comes from getContentViewID(). The view is inflated in
 * onCreateView and kept, so findViewById can search it later. Subclasses that declare a @Subscribe
 * method are registered with the default EventBus in onCreate and unregistered in onDestroy.
 */
package com.talnetec.ixvaren.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Method;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 碎片基类：内容布局由getContentViewID()给出
 */
public abstract class BaseFragment extends Fragment {
    private View contentView;

    protected abstract int getContentViewID();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (needRegisterEventBus()) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        contentView = inflater.inflate(getContentViewID(), container, false);
        return contentView;
    }

    @Override
    public void onDestroy() {
        // The isRegistered check avoids unregistering a fragment that was never registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * 默认：类中声明了@Subscribe方法就注册到EventBus
     */
    protected boolean needRegisterEventBus() {
        // getDeclaredMethods covers only the concrete class, so a @Subscribe method that is only
        // inherited does not cause registration.
        for (Method m : getClass().getDeclaredMethods()) {
            if (m.isAnnotationPresent(Subscribe.class)) {
                return true;
            }
        }
        return false;
    }

    public View findViewById(int id) {
        // Returns null before onCreateView has run.
        return contentView == null ? null : contentView.findViewById(id);
    }

    public Activity getAct() {
        return getActivity();
    }
}
