/*
 * Shows records from a JSONArray as rows of three texts: a description, a creation time and a
 * right-hand value. The pagetype given to the constructor picks which JSON fields fill the row and
 * how the right-hand text is built. The array, activity and click listener are handed to
 * MyBaseAdapter. Rows are reused through a ViewHolder kept in the view's tag.
 */
package com.cyviro.honeybee.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyviro.honeybee.R;
import com.cyviro.honeybee.itf.MyListItemClickListener;

import org.json.JSONArray;
import org.json.JSONObject;

public class MineCardAdapter extends MyBaseAdapter {
    /**
     * Only 15, 16, 17 and 18 fill a row; any other value leaves the reused row's texts unchanged.
     */
    private int pagetype;

    public MineCardAdapter(Activity c, JSONArray jad, MyListItemClickListener il, int pagetype) {
        super(c, jad);
        itemclick = il;
        this.pagetype = pagetype;
    }

    @Override
    public int getCount() {
        return jadata.length();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return jadata.opt(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.mine_card_list_item, null);
            holder.tv = convertView.findViewById(R.id.card_text_tv);
            holder.tv2 = convertView.findViewById(R.id.card_text_tv2);
            holder.tvright = convertView.findViewById(R.id.card_text_tvright);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        JSONObject jo = (JSONObject) getItem(position);
        if (jo != null) {
            if (pagetype == 15) {
                holder.tv.setText(jo.optString("description", ""));
                holder.tv2.setText(jo.optString("created_at", ""));
                Double b3 = jo.optDouble("before_amount", 0);
                Double a3 = jo.optDouble("after_amount", 0);
                // The sign follows the direction of change: before 100 and after 80 gives "-20.0",
                // and before 80 and after 100 gives "+20.0". Equal amounts give "+0.0", and
                // missing amounts count as 0.
                if (b3 > a3) {
                    holder.tvright.setText("-" + String.valueOf(b3 - a3));
                } else {
                    holder.tvright.setText("+" + String.valueOf(a3 - b3));
                }
            } else if (pagetype == 16) {
                holder.tv.setText(jo.optString("description", ""));
                holder.tv2.setText(jo.optString("created_at", ""));
                holder.tvright.setText("-" + jo.optString("amount", ""));
            } else if (pagetype == 17) {
                holder.tv.setText(jo.optString("error_description", ""));
                holder.tv2.setText(jo.optString("created_at", ""));
                // A state of 1 shows "已修改"; any other value, including a missing state read as 0,
                // shows "审核中".
                if (jo.optInt("state", 0) == 1) {
                    holder.tvright.setText("已修改");
                } else {
                    holder.tvright.setText("审核中");
                }
            } else if (pagetype == 18) {
                holder.tv.setText(jo.optString("problem", ""));
                holder.tv2.setText(jo.optString("created_at", ""));
                // Cleared on purpose, so a recycled row does not keep a value written for another
                // item.
                holder.tvright.setText("");
            }
        }
        return convertView;
    }

    class ViewHolder {
        TextView tv, tv2, tvright;
    }
}
