/*
 * A ListView that loads pages through subclass hooks: doRefreshNew fetches the first page and
 * doRefreshFooter the next one, each inside a BizDataAsyncTask. A load starts when the user pulls
 * down from the top by more than a quarter of the view height, or scrolls to the end while more
 * data may exist. Hidden header and footer text views show the loading state. refreshTask holds
 * the one running load, and results go through onRefreshSucceed into the ZYAdapter's model list.
 */
package com.talnetec.ixvaren.ui.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.ZYException;

import com.talnetec.ixvaren.R;
import com.talnetec.ixvaren.adapter.ZYAdapter;
import com.talnetec.ixvaren.api.biz.task.BizDataAsyncTask;
import com.talnetec.ixvaren.model.BaseModel;

import java.util.List;

/**
 * 下拉刷新、滑到底部加载更多的列表
 */
public abstract class BaseListView extends ListView implements AbsListView.OnScrollListener {
    /** 刷新第一页 */
    public static final int TYPE_NEW = 1;
    /** 加载下一页 */
    public static final int TYPE_FOOTER = 2;

    private ZYAdapter zyAdapter;
    private TextView tvHeader;
    private TextView tvFooter;
    private BizDataAsyncTask<List<? extends BaseModel>> refreshTask;
    /**
     * Stays false until a page returns at least one item, so footer loads are skipped before the
     * first non-empty result.
     */
    private boolean hasMore;
    /**
     * Y of an ACTION_DOWN that began with the list at its top, or -1 when the current gesture
     * cannot trigger a pull refresh.
     */
    private float downY = -1;

    public BaseListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tvHeader = addStateView(context, true);
        tvFooter = addStateView(context, false);
        setOnScrollListener(this);
    }

    private TextView addStateView(Context context, boolean header) {
        LinearLayout box = new LinearLayout(context);
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        // Converts 12dp to pixels, e.g. a density of 2.0 gives 24px of top and bottom padding.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(0, padding, 0, padding);
        tv.setVisibility(GONE);
        box.addView(tv, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        if (header) {
            // The wrapper is added as not selectable, so it is never clicked or highlighted as a
            // list item.
            addHeaderView(box, null, false);
        } else {
            addFooterView(box, null, false);
        }
        return tv;
    }

    protected abstract List<? extends BaseModel> doRefreshNew() throws BizFailure, ZYException;

    protected abstract List<? extends BaseModel> doRefreshFooter() throws BizFailure, ZYException;

    /**
     * Use this overload rather than the plain setAdapter, because onScroll and onRefreshSucceed
     * rely on zyAdapter being set.
     */
    public void setAdapter(ZYAdapter adapter, boolean loadNow) {
        zyAdapter = adapter;
        setAdapter(adapter);
        if (loadNow) {
            refreshNew();
        }
    }

    public void refreshNew() {
        refresh(TYPE_NEW);
    }

    public void refreshFooter() {
        if (hasMore) {
            refresh(TYPE_FOOTER);
        }
    }

    private void refresh(final int type) {
        // A first-page load cancels and replaces any running task, while a footer load is dropped
        // whenever any task is running.
        if (refreshTask != null) {
            if (type == TYPE_FOOTER) {
                return;
            }
            refreshTask.cancel(true);
            // Hides the footer indicator, which the cancelled task may have been showing.
            tvFooter.setVisibility(GONE);
        }
        // TYPE_NEW shows progress in the header view and TYPE_FOOTER in the footer view.
        final TextView stateView = type == TYPE_NEW ? tvHeader : tvFooter;
        stateView.setText(R.string.base_list_loading);
        stateView.setVisibility(VISIBLE);
        refreshTask = new BizDataAsyncTask<List<? extends BaseModel>>() {
            @Override
            protected List<? extends BaseModel> doExecute() throws ZYException, BizFailure {
                return type == TYPE_NEW ? doRefreshNew() : doRefreshFooter();
            }

            @Override
            protected void onPostExecute(Boolean succeeded) {
                // Clearing refreshTask allows the next load to start. The state view is hidden
                // before success handling, whatever the outcome.
                refreshTask = null;
                stateView.setVisibility(GONE);
                super.onPostExecute(succeeded);
            }

            @Override
            protected void onExecuteSucceeded(List<? extends BaseModel> result) {
                onRefreshSucceed(result, type);
            }
        };
        refreshTask.execute();
    }

    /**
     * type为TYPE_NEW时替换列表内容，TYPE_FOOTER时追加；返回空列表表示没有更多了
     */
    protected void onRefreshSucceed(List<? extends BaseModel> newItemList, int type) {
        // The adapter's own list is changed in place and the adapter is notified afterwards.
        List<BaseModel> list = zyAdapter.getBaseModelList();
        if (type == TYPE_NEW) {
            list.clear();
        }
        if (newItemList != null) {
            list.addAll(newItemList);
        }
        // An empty or null page ends paging: e.g. a footer load returning 0 items sets hasMore to
        // false, and scrolling to the end then does nothing until a refresh returns items.
        hasMore = newItemList != null && !newItemList.isEmpty();
        zyAdapter.notifyDataSetChanged();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires while the end of the list, footer included, is visible and the adapter has data.
        // onScroll can repeat, but refresh drops footer loads while a task runs.
        if (zyAdapter != null && zyAdapter.getCount() > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            refreshFooter();
        }
    }

    /**
     * 在顶部下拉超过一定距离后松开，刷新第一页
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Records the start point only for gestures that begin with the list scrolled to
                // the top.
                downY = isAtTop() ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_UP:
                // A pull counts when the finger moved down by more than a quarter of the view
                // height, e.g. more than 200px on an 800px-tall list.
                if (downY >= 0 && isAtTop() && ev.getY() - downY > getHeight() / 4) {
                    refreshNew();
                }
                downY = -1;
                break;
        }
        // The event still reaches ListView, so normal scrolling and clicks keep working.
        return super.onTouchEvent(ev);
    }

    private boolean isAtTop() {
        View first = getChildAt(0);
        // At the top when the first position is visible and the first child is not scrolled partly
        // above the edge. With no children, the list counts as at the top.
        return getFirstVisiblePosition() == 0 && (first == null || first.getTop() >= 0);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels an in-flight load so it does not update a list that is no longer attached.
        if (refreshTask != null) {
            refreshTask.cancel(true);
            refreshTask = null;
        }
        super.onDetachedFromWindow();
    }
}
