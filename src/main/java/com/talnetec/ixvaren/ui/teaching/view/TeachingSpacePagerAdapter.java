/*
 * Feeds a ViewPager one page per followed space, each page a centred TextView of the space name;
 * the same name is the tab title. The list is held by reference, so the count and titles follow
 * later edits once the pager is told its data changed.
 */
package com.talnetec.ixvaren.ui.teaching.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnetec.ixvaren.ui.teaching.model.TSpace;

import java.util.List;

/**
 * 已关注空间的分页，每个空间一页，以空间名为标题。
 */
public class TeachingSpacePagerAdapter extends FragmentStatePagerAdapter {

    private List<TSpace> spaces;

    public TeachingSpacePagerAdapter(FragmentManager fm, List<TSpace> spaces) {
        super(fm);
        this.spaces = spaces;
    }

    @Override
    public Fragment getItem(int position) {
        SpaceFragment f = new SpaceFragment();
        Bundle args = new Bundle();
        // Only the name goes into the arguments, so the state adapter can re-create the page from
        // its saved arguments without the list.
        args.putString("name", spaces.get(position).getName());
        f.setArguments(args);
        return f;
    }

    @Override
    public int getCount() {
        return spaces.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return spaces.get(position).getName();
    }

    /**
     * 一个空间的页面
     */
    public static class SpaceFragment extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView tv = new TextView(getActivity());
            tv.setGravity(Gravity.CENTER);
            // Reads back the name put into the arguments by getItem.
            tv.setText(getArguments().getString("name"));
            return tv;
        }
    }
}
