/*
 * Renders a JSONArray of items as rows with an image, a title and a creation time, reusing row
 * views through a ViewHolder stored in each view's tag. The array and activity come from
 * MyBaseAdapter, and getView reads each row's object by position.
 */
package com.cyviro.honeybee.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cyviro.honeybee.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsListAdapter extends MyBaseAdapter {
    public NewsListAdapter(Activity c, JSONArray jad) {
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
        // Child views are found once for each inflated row; later calls read them back from the
        // tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.news_list_item, null);
            holder.iv = convertView.findViewById(R.id.news_itm_image);
            holder.tvcontent = convertView.findViewById(R.id.news_list_item_tvcontent);
            holder.tvdate = convertView.findViewById(R.id.news_list_item_tvdate);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        JSONObject jo = (JSONObject) getItem(position);
        if (jo != null) {
            String title = jo.optString("title", "");
            String img = jo.optString("img", "");
            String created_at = jo.optString("created_at", "");
            // Glide loads img into the row's ImageView. A missing key yields an empty string,
            // which is passed to Glide unchanged.
            Glide.with(context).load(img).into(holder.iv);
            holder.tvcontent.setText(title);
            holder.tvdate.setText(created_at);
        }
        return convertView;
    }

    class ViewHolder {
        ImageView iv;
        TextView tvcontent, tvdate;
    }
}
