/*
 * Builds the main screen's bottom tab bar and switches between tab fragments. setupTabs must run
 * first: it creates one equally wide text tab per MainTabItemTag, in enum order, and sets each
 * title. switchTab hides the current fragment, then adds the target fragment on first use or shows
 * the cached one, and marks only the chosen tab as selected.
 */
package com.talnetec.ixvaren.ui.main.manager;

import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixvaren.java.utils.StringUtil;

import com.talnetec.ixvaren.R;
import com.talnetec.ixvaren.local.data.TCourseMessageGroupDao;
import com.talnetec.ixvaren.ui.MainActivity;
import com.talnetec.ixvaren.ui.contacts.ContactFragment;
import com.talnetec.ixvaren.ui.huateng.HuaTengFragment;
import com.talnetec.ixvaren.ui.main.BaseMainTabFragment;
import com.talnetec.ixvaren.ui.main.model.MainTabItemTag;
import com.talnetec.ixvaren.ui.message.MessageFragment;
import com.talnetec.ixvaren.ui.my.ProfileFragment;
import com.talnetec.ixvaren.ui.teaching.TeachingFragment;

import java.util.EnumMap;
import java.util.Map;

/**
 * 主界面底部tab：每个tag一个tab，fragment只创建一次，之后隐藏/显示
 */
public class MainTabManager {
    private MainActivity activity;
    /**
     * Each tab's fragment is created lazily on its first switch and reused afterwards.
     */
    private Map<MainTabItemTag, BaseMainTabFragment> fragments = new EnumMap<>(MainTabItemTag.class);
    private Map<MainTabItemTag, TextView> tabViews = new EnumMap<>(MainTabItemTag.class);
    /**
     * Null until the first switchTab, so getCurrentFragment returns null before then.
     */
    private MainTabItemTag currentTag;

    public MainTabManager(MainActivity activity) {
        this.activity = activity;
    }

    public void setupTabs() {
        LinearLayout tabBar = (LinearLayout) activity.findViewById(R.id.ll_main_tabs);
        for (final MainTabItemTag tag : MainTabItemTag.values()) {
            TextView tabView = new TextView(activity);
            tabView.setGravity(Gravity.CENTER);
            tabView.setTextColor(activity.getResources().getColorStateList(R.color.main_tab_text));
            tabView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchTab(tag);
                }
            });
            // Width 0 with weight 1 splits the bar evenly, e.g. with four tags each tab gets a
            // quarter.
            tabBar.addView(tabView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            tabViews.put(tag, tabView);
            // Called after tabViews.put because updateOneTabView returns early for a tag that has
            // no view.
            updateOneTabView(tag);
        }
    }

    public void switchTab(MainTabItemTag tag) {
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        BaseMainTabFragment current = getCurrentFragment();
        if (current != null) {
            ft.hide(current);
        }
        BaseMainTabFragment fragment = fragments.get(tag);
        // The first time, the fragment is added under the tag's name; later it is only shown, so
        // its view and state survive tab switches.
        if (fragment == null) {
            fragment = createFragment(tag);
            fragments.put(tag, fragment);
            ft.add(R.id.fl_main_content, fragment, tag.name());
        } else {
            ft.show(fragment);
        }
        // commitAllowingStateLoss lets a switch go through even after the activity state has been
        // saved, at the cost of losing the transaction if the activity is recreated.
        ft.commitAllowingStateLoss();
        currentTag = tag;
        for (Map.Entry<MainTabItemTag, TextView> entry : tabViews.entrySet()) {
            // Selecting only the chosen tab drives the color state list set on the tab text.
            entry.getValue().setSelected(entry.getKey() == tag);
        }
    }

    public BaseMainTabFragment getCurrentFragment() {
        return currentTag == null ? null : fragments.get(currentTag);
    }

    /**
     * 刷新一个tab的标题和未读数
     */
    public void updateOneTabView(MainTabItemTag tag) {
        TextView tabView = tabViews.get(tag);
        // Returns quietly for tags that have no view yet, e.g. before setupTabs has run.
        if (tabView == null) {
            return;
        }
        String title;
        switch (tag) {
            case MESSAGE:
                title = activity.getString(R.string.tab_message);
                break;
            case CONTACT:
                title = activity.getString(R.string.tab_contact);
                break;
            case HOME:
                title = activity.getString(R.string.tab_home);
                break;
            case TEACHING:
                title = activity.getString(R.string.tab_teaching);
                // Only the teaching tab shows an unread count, summed over all course message
                // groups; a count of 0 adds no suffix.
                int count = TCourseMessageGroupDao.getInstance().getAllUnreadMsgCount();
                if (count > 0) {
                    // E.g. 5 unread messages turn the title into "<title>(5)"; every count goes
                    // through genNewMsgCountStringMax99.
                    title += "(" + StringUtil.genNewMsgCountStringMax99(count) + ")";
                }
                break;
            // Any other tag, the profile tab included, gets the profile title; createFragment uses
            // the same fallback.
            default:
                title = activity.getString(R.string.tab_profile);
                break;
        }
        tabView.setText(title);
    }

    private BaseMainTabFragment createFragment(MainTabItemTag tag) {
        switch (tag) {
            case MESSAGE:
                return new MessageFragment();
            case CONTACT:
                return new ContactFragment();
            case HOME:
                return new HuaTengFragment();
            case TEACHING:
                return new TeachingFragment();
            default:
                return new ProfileFragment();
        }
    }
}
