/*
 * Fills list rows from a JSONArray of entries, each with an avatar loaded through Glide, a name,
 * an office and a phone number. The activity and array are held in MyBaseAdapter. getView inflates
 * a row only once, keeps its child views in a ViewHolder stored in the tag, and rebinds them for
 * each position.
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

public class PoliceAdapter extends MyBaseAdapter {
    public PoliceAdapter(Activity c, JSONArray jad) {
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
            convertView = View.inflate(context, R.layout.poloce_list_item, null);
            holder.iv = convertView.findViewById(R.id.poloce_box1_img);
            holder.tv1 = convertView.findViewById(R.id.poloce_box1_tv1);
            holder.tv2 = convertView.findViewById(R.id.poloce_box1_tv2);
            holder.tv3 = convertView.findViewById(R.id.poloce_box1_tv3);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        JSONObject jo = (JSONObject) getItem(position);
        // A position with no object leaves the reused row's old content in place, and missing keys
        // show as empty strings.
        if (jo != null) {
            String avatar_url = jo.optString("avatar_url", "");
            String name = jo.optString("name", "");
            String office = jo.optString("office", "");
            String phone = jo.optString("phone", "");

            Glide.with(context).load(avatar_url).into(holder.iv);
            // The separator is appended to the name, so a name "A" shows as "A | " ahead of the
            // office text.
            holder.tv1.setText(name+" | ");
            holder.tv2.setText(office);
            holder.tv3.setText(phone);
        }
        return convertView;
    }

    class ViewHolder {
        ImageView iv;
        TextView tv1, tv2, tv3;
    }
}
