/*
 * Base list adapter backed by the caller's own list of models. The count and items read that list
 * directly, so changes to it appear after notifyDataSetChanged.
 */
package com.talnetec.ixvaren.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.talnetec.ixvaren.model.BaseModel;

import java.util.List;

/**
 * 列表适配器基类，子类实现getView
 */
public abstract class ZYAdapter extends BaseAdapter {
    protected List<BaseModel> baseModelList;
    protected Context context;

    public ZYAdapter(List<BaseModel> baseModelList, Context context) {
        this.baseModelList = baseModelList;
        this.context = context;
    }

    public List<BaseModel> getBaseModelList() {
        return baseModelList;
    }

    @Override
    public int getCount() {
        return baseModelList.size();
    }

    @Override
    public Object getItem(int position) {
        return baseModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an item's id changes when items before it are added or
        // removed.
        return position;
    }
}
