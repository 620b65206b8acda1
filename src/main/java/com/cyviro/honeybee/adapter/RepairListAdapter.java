/*
 * Presents a JSONArray of records as rows with a name, a creation time and a status image chosen
 * from the state field. getView inflates a row layout only when no recycled view is given and
 * stores the looked-up views in a ViewHolder kept in the tag. Each record is read by position from
 * the array held by MyBaseAdapter.
 */
package com.cyviro.honeybee.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyviro.honeybee.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class RepairListAdapter extends MyBaseAdapter {
    public RepairListAdapter(Activity c, JSONArray jad) {
        super(c, jad);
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
            convertView = View.inflate(context, R.layout.repair_list_item, null);
            holder.tvcontent = convertView.findViewById(R.id.repair_list_item_tvcontent);
            holder.tvdate = convertView.findViewById(R.id.repair_list_item_tvdate);
            holder.imgs = convertView.findViewById(R.id.repair_itm_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        JSONObject jo = (JSONObject) getItem(position);
        if (jo != null) {
            // The name field fills the content text; a missing name or created_at shows as empty.
            String title = jo.optString("name", "");
            String created_at = jo.optString("created_at", "");

            holder.tvcontent.setText(title);
            holder.tvdate.setText(created_at);
            // Only the text "0" selects R.mipmap.yichuli, and a numeric 0 in the JSON also reads
            // as "0". Any other state, including a missing one read as "", selects
            // R.mipmap.weichulli.
            if (jo.optString("state", "").equals("0")) {
                holder.imgs.setImageResource(R.mipmap.yichuli);
            } else {
                holder.imgs.setImageResource(R.mipmap.weichulli);
            }
        }
        return convertView;
    }

    class ViewHolder {
        TextView tvcontent, tvdate;
        ImageView imgs;
    }
}
