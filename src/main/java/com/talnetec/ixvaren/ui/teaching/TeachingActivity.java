/*
 * Shows the teaching fragment as its own screen, titled with the teaching tab string. It hides the
 * fragment's built-in search module, and the header's right button opens SearchTeachingActivity
 * instead.
 */
package com.talnetec.ixvaren.ui.teaching;

import android.content.Intent;
import android.os.Bundle;

import com.talnetec.ixvaren.R;
import com.talnetec.ixvaren.ui.BaseHeaderActivity;

public class TeachingActivity extends BaseHeaderActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teaching);
        setHeaderCenterTextRes(R.string.tab_teaching);
        setHeaderRightBgRes(R.drawable.icon_search_right_selector);
        TeachingFragment f = (TeachingFragment) getSupportFragmentManager().findFragmentById(
                R.id.teaching_fragment);
        // The flag is read later, when the fragment's init runs from onActivityCreated.
        f.setNeedHideSearchModule(true);
    }

    @Override
    protected void onClickHeaderRight() {
        startActivity(new Intent(this, SearchTeachingActivity.class));
    }
}
