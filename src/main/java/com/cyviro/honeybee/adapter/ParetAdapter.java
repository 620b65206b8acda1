/*
 * Binds a JSONArray of items to list rows showing an image loaded through Glide, a title and a
 * creation time. Unlike the MyBaseAdapter subclasses, it holds its own activity and array.
 * setJadata replaces the array and triggers a redraw. Rows are reused through a ViewHolder stored
 * in each view's tag.
 */
package com.cyviro.honeybee.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cyviro.honeybee.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParetAdapter extends BaseAdapter {
    private Activity context;
    private JSONArray jadata;

    public ParetAdapter(Activity c, JSONArray jad) {
        this.context = c;
        this.jadata = jad;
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
        // opt gives null past the end of the array, and getView skips such rows. getView casts
        // every other element to JSONObject.
        return jadata.opt(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.party_list_item, null);
            holder.img = convertView.findViewById(R.id.party_list_img);
            holder.tv1 = convertView.findViewById(R.id.party_list_tv1);
            holder.tv2 = convertView.findViewById(R.id.party_list_tv2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        JSONObject jo = (JSONObject) getItem(position);
        if (jo != null) {
            String img = jo.optString("img", "");
            String title = jo.optString("title", "");
            String created_at = jo.optString("created_at", "");

            // Glide loads img into the reused ImageView; a missing key passes an empty string.
            Glide.with(context).load(img).into(holder.img);
            holder.tv1.setText(title);
            holder.tv2.setText(created_at);
        }
        return convertView;
    }

    class ViewHolder {
        ImageView img;
        TextView tv1, tv2;
    }

    public void setJadata(JSONArray jad) {
        // Without notifyDataSetChanged, the list keeps its old count and rows after the array is
        // swapped.
        this.jadata = jad;
        notifyDataSetChanged();
    }
}
