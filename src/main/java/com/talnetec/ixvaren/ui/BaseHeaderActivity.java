/*
 * Wraps every page layout under a shared header bar and routes taps on the header's left and right
 * views to overridable hooks. setContentView must run before any setHeader method, because the
 * header views are only looked up there.
 */
package com.talnetec.ixvaren.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnetec.ixvaren.R;

/**
 * 带标题栏（左、中、右）的Activity：setContentView的布局放在标题栏下面
 */
public class BaseHeaderActivity extends BaseActivity {
    protected TextView tvHeaderLeft;
    private TextView tvHeaderCenter;
    private TextView tvHeaderRight;

    @Override
    public void setContentView(int layoutResID) {
        LinearLayout root = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_base_header, null);
        // Attaching to root puts the page layout after the header views inside the root
        // LinearLayout.
        getLayoutInflater().inflate(layoutResID, root, true);
        super.setContentView(root);

        tvHeaderLeft = (TextView) findViewById(R.id.tv_header_left);
        tvHeaderCenter = (TextView) findViewById(R.id.tv_header_center);
        tvHeaderRight = (TextView) findViewById(R.id.tv_header_right);
        tvHeaderLeft.setOnClickListener(this);
        // The center view gets no listener, so only left and right taps reach onClick.
        tvHeaderRight.setOnClickListener(this);
    }

    public void setHeaderCenterTextRes(int resId) {
        tvHeaderCenter.setText(resId);
    }

    public void setHeaderCenterTextStr(String text) {
        tvHeaderCenter.setText(text);
    }

    public void setHeaderRightTextRes(int resId) {
        tvHeaderRight.setText(resId);
        // Setting either the text or the background also makes the right view visible.
        tvHeaderRight.setVisibility(View.VISIBLE);
    }

    public void setHeaderRightBgRes(int drawableRes) {
        tvHeaderRight.setBackgroundResource(drawableRes);
        tvHeaderRight.setVisibility(View.VISIBLE);
    }

    protected void onClickHeaderLeft() {
        // By default a tap on the left view closes the activity.
        finish();
    }

    protected void onClickHeaderRight() {
    }

    @Override
    public void onClick(View v) {
        if (v == tvHeaderLeft) {
            onClickHeaderLeft();
        } else if (v == tvHeaderRight) {
            onClickHeaderRight();
        }
    }
}
