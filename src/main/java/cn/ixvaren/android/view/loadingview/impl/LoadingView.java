/*
 * Overlay that shows either a spinner with a loading text or an error text alone. In the error
 * state, a tap calls the reload listener. showForLoading and showForError make it visible with the
 * matching content, and hide sets it to GONE. The whole frame takes clicks, so taps never pass
 * through to the content underneath.
 */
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

// 盖在内容上的加载中/出错提示，出错时点击重新加载
public class LoadingView extends FrameLayout implements View.OnClickListener {

    private ProgressBar progressBar;
    private TextView tvText;
    private OnReloadListener onReloadListener;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        // The fields are assigned inline while the views are added, so onClick can later test the
        // spinner's visibility.
        box.addView(progressBar = new ProgressBar(context));
        box.addView(tvText = new TextView(context));
        // The box is centred in the frame at its natural size.
        addView(box, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setOnClickListener(this); // 同时挡住下面的内容
    }

    @Override
    public void onClick(View v) {
        // A non-visible spinner marks the error state. Taps while loading, or with no listener
        // set, do nothing.
        if (progressBar.getVisibility() != VISIBLE && onReloadListener != null) {
            onReloadListener.onReload();
        }
    }

    public void setOnReloadListener(OnReloadListener listener) {
        this.onReloadListener = listener;
    }

    public void showForLoading() {
        show(VISIBLE, R.string.lib_loading);
    }

    public void showForError() {
        show(GONE, R.string.lib_load_failure_click_reload);
    }

    /**
     * Shared by both states: sets the spinner visibility and the text, then makes the whole
     * overlay visible.
     */
    private void show(int progressVisibility, int textRes) {
        progressBar.setVisibility(progressVisibility);
        tvText.setText(textRes);
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
