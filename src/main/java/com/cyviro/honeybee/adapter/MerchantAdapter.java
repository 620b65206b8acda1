/*
 * Fills list rows from a JSONArray, one row per JSON object, each with an image loaded through
 * Glide, a name, a score, a sketch line, a price and a price suffix. The constructor stores the
 * activity, the array and a type string. getView reuses rows through a ViewHolder kept in each
 * view's tag and picks the suffix from the type. setJadata swaps in a new array and makes the list
 * redraw.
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
import com.cyviro.honeybee.util.Tools;

import org.json.JSONArray;
import org.json.JSONObject;

public class MerchantAdapter extends BaseAdapter {
    /**
     * Page kind kept as text. getView parses it again for every row to choose the price suffix, so
     * it must hold a decimal integer or Integer.parseInt throws NumberFormatException.
     */
    private String type;
    private Activity context;
    private JSONArray jadata;

    public MerchantAdapter(Activity context, JSONArray jad,String type) {
        this.context = context;
        this.type = type;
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
        // opt returns null for a position outside the array, and getView skips such rows. An
        // element that is not a JSONObject makes getView's cast throw ClassCastException.
        return jadata.opt(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its child views are looked up only once; they are then kept in
        // the tag so a recycled row skips findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(parent.getContext(), R.layout.periphery_bo1_item, null);
            holder.img = convertView.findViewById(R.id.periphery_box1_img);
            holder.tv1 = convertView.findViewById(R.id.periphery_box1_tv1);
            holder.tv2 = convertView.findViewById(R.id.periphery_box1_tv2);
            holder.tv3 = convertView.findViewById(R.id.periphery_box1_tv3);
            holder.tv4 = convertView.findViewById(R.id.periphery_box1_tv4);
            holder.tv5 = convertView.findViewById(R.id.periphery_box1_tv5);
            holder.tv6 = convertView.findViewById(R.id.periphery_box1_tv6);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        JSONObject jo = (JSONObject) getItem(position);
        if (jo != null) {
            // optString falls back to an empty string for a missing key, so absent fields show as
            // blank text.
            String img = jo.optString("img", "");
            String name = jo.optString("name", "");
            String score = jo.optString("score", "");
            String sketch = jo.optString("sketch", "");
            String price = jo.optString("price", "");

            Glide.with(parent.getContext()).load(img).into(holder.img);
            holder.tv1.setText(name);
            holder.tv2.setText(score + "分 | ");
            holder.tv3.setText(Tools.nullText(sketch));
            holder.tv4.setText("距离您0米");
            holder.tv5.setText(price);
            int pagetype = Integer.parseInt(type);
            // Types 0 and 1 give "起", type 2 gives " / 人", and types 3 to 5 give " / 次"; any other
            // number leaves tv6 as the reused row already had it.
            switch (pagetype) {
                case 0:
                    holder.tv6.setText("起");
                    break;
                case 1:
                    holder.tv6.setText("起");
                    break;
                case 2:
                    holder.tv6.setText(" / 人");
                    break;
                case 3:
                    holder.tv6.setText(" / 次");
                    break;
                case 4:
                    holder.tv6.setText(" / 次");
                    break;
                case 5:
                    holder.tv6.setText(" / 次");
                    break;
            }
        }
        return convertView;
    }

    class ViewHolder {
        ImageView img;
        TextView tv1, tv2, tv3, tv4, tv5, tv6;
    }

    public void setJadata(JSONArray jad) {
        // notifyDataSetChanged makes the list call getCount and getView again; without it the list
        // keeps drawing rows from the old array.
        this.jadata = jad;
        notifyDataSetChanged();
    }
}
