/*
 * Abstract list adapter whose rows are the elements of a JSONArray. getCount and getItem handle
 * null data as zero rows and a null item. Subclasses read context, jadata and itemclick directly
 * when building rows.
 */
package com.cyviro.honeybee.adapter;

import android.app.Activity;
import android.widget.BaseAdapter;

import com.cyviro.honeybee.itf.MyListItemClickListener;

import org.json.JSONArray;

/**
 * 列表适配器基类：数据是一个JSONArray，每一项对应一行。
 * 子类负责getView；setJadata替换数据并刷新列表。
 */
public abstract class MyBaseAdapter extends BaseAdapter {

    protected Activity context;
    protected JSONArray jadata;
    //行点击回调，由需要的子类在构造时赋值
    protected MyListItemClickListener itemclick;

    public MyBaseAdapter(Activity context, JSONArray jadata) {
        this.context = context;
        this.jadata = jadata;
    }

    /**
     * 替换列表数据并刷新
     *
     * @param jadata 新数据
     */
    public void setJadata(JSONArray jadata) {
        // Null is accepted and shows an empty list. The array is kept by reference, not copied.
        this.jadata = jadata;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return jadata == null ? 0 : jadata.length();
    }

    @Override
    public Object getItem(int position) {
        // opt returns null for an index out of range instead of throwing.
        return jadata == null ? null : jadata.opt(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they are not stable when the data changes.
        return position;
    }
}
