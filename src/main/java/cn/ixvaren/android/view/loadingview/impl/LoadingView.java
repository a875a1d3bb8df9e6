package cn.ixvaren.android.view.loadingview.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.ixvaren.R;
import cn.ixvaren.android.view.loadingview.OnReloadListener;

/**
 * 覆盖在内容上的加载/出错提示，出错时点击重新加载
 */
public class LoadingView extends FrameLayout {

    private ProgressBar progressBar;
    private TextView tvText;
    private OnReloadListener onReloadListener;
    private boolean isError;

    public LoadingView(Context context) {
        super(context);
        init(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        progressBar = new ProgressBar(context);
        tvText = new TextView(context);
        tvText.setGravity(Gravity.CENTER);
        box.addView(progressBar);
        box.addView(tvText);
        addView(box, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setClickable(true); // 挡住下面的内容
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isError && onReloadListener != null) {
                    onReloadListener.onReload();
                }
            }
        });
    }

    public void setOnReloadListener(OnReloadListener listener) {
        this.onReloadListener = listener;
    }

    public void showForLoading() {
        isError = false;
        progressBar.setVisibility(VISIBLE);
        tvText.setText(R.string.lib_loading);
        setVisibility(VISIBLE);
    }

    public void showForError() {
        isError = true;
        progressBar.setVisibility(GONE);
        tvText.setText(R.string.lib_load_failure_click_reload);
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
