/*
 * Puts the text returned by getText() into the tv_tab_content TextView in two places: once after
 * the activity is created, and again each time the tab is shown. A tab that was hidden while its
 * data changed therefore shows current text when it comes back.
 */
package com.talnetec.ixvaren.ui.teaching.teacher;

import android.os.Bundle;
import android.widget.TextView;

import com.talnetec.ixvaren.R;

/**
 * 以一段文字显示所给教师数据的tab；再次显示时按最新数据刷新。
 */
abstract class TextTabFragment extends BaseTeacherTabFragment {

    protected abstract CharSequence getText();

    @Override
    protected int getContentViewID() {
        return R.layout.fragment_teacher_tab;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((TextView) findViewById(R.id.tv_tab_content)).setText(getText());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // onHiddenChanged runs only for later show/hide changes and not on first creation, so the
        // first fill in onActivityCreated is still needed.
        if (!hidden) {
            ((TextView) findViewById(R.id.tv_tab_content)).setText(getText());
        }
    }
}
