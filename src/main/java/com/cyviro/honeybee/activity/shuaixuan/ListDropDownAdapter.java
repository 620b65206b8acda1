/*
 * Backs a drop-down filter list with one text row per string. Exactly one position, the checked
 * one, is drawn with highlight text and background colours. setList swaps the options and
 * setCheckItem moves the highlight, and both refresh the list. getCheckItem reads the current
 * choice. Row views are reused through ViewHolder.
 */
package com.cyviro.honeybee.activity.shuaixuan;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyviro.honeybee.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉筛选菜单的列表适配器：每行一个选项，选中的一行高亮显示
 */
public class ListDropDownAdapter extends BaseAdapter {

    private static final int COLOR_CHECKED_TEXT = Color.parseColor("#FF7E00");
    private static final int COLOR_NORMAL_TEXT = Color.parseColor("#333333");
    private static final int COLOR_CHECKED_BG = Color.parseColor("#F5F5F5");
    private static final int COLOR_NORMAL_BG = Color.WHITE;

    private Context context;
    /**
     * Never null, because both the constructor and setList replace null with an empty list.
     */
    private List<String> list;
    //选中的位置，默认第一项
    private int checkItemPosition = 0;

    public ListDropDownAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list == null ? new ArrayList<String>() : list;
    }

    /**
     * 设置选中的行
     */
    public void setCheckItem(int position) {
        // The position is not range-checked. A value outside 0..count-1, such as -1, just leaves
        // no row highlighted.
        checkItemPosition = position;
        notifyDataSetChanged();
    }

    public int getCheckItem() {
        return checkItemPosition;
    }

    /**
     * 替换选项
     */
    public void setList(List<String> list) {
        // checkItemPosition is kept as it is, so after new options arrive it points at whichever
        // option now sits at that index.
        this.list = list == null ? new ArrayList<String>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when there is no recycled view. Otherwise the cached TextView
        // is taken from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_drop_down, parent, false);
            holder = new ViewHolder();
            holder.text = (TextView) convertView.findViewById(R.id.item_list_drop_down_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.text.setText(list.get(position));
        // Both branches set the colour, background and selected state, because a recycled view may
        // still carry another row's state.
        if (position == checkItemPosition) {
            holder.text.setTextColor(COLOR_CHECKED_TEXT);
            convertView.setBackgroundColor(COLOR_CHECKED_BG);
            convertView.setSelected(true);
        } else {
            holder.text.setTextColor(COLOR_NORMAL_TEXT);
            convertView.setBackgroundColor(COLOR_NORMAL_BG);
            convertView.setSelected(false);
        }
        return convertView;
    }

    private static class ViewHolder {
        TextView text;
    }
}
