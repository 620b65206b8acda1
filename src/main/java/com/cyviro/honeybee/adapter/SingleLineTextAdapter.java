/*
 * Shows a JSONArray as rows of a single text, taken from a JSON field that the constructor's
 * pagetype selects. Chapter, section, keynote, entry and book fields cover types 0 to 8, title
 * covers 9 to 11, 13, 14 and 19, and value covers 20. The array, activity and click listener go to
 * MyBaseAdapter, and getView recycles rows through a ViewHolder kept in the view tag.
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

public class SingleLineTextAdapter extends MyBaseAdapter {
    /**
     * Any type not matched in getView, such as 12 or 15, writes nothing, so a recycled row keeps
     * its previous text.
     */
    private int pagetype;

    public SingleLineTextAdapter(Activity activity, JSONArray array, MyListItemClickListener il, int pagetype) {
        super(activity, array);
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
            // A new row is inflated only when the list offers no view to reuse; its TextView is
            // found once and kept in the tag.
            convertView = View.inflate(context, R.layout.singleline_text_item, null);
            holder.tv = convertView.findViewById(R.id.singleline_text_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        JSONObject jo = (JSONObject) getItem(position);
        // opt returns null for a position with nothing in it, which leaves the row unchanged. Each
        // element must be a JSONObject for the cast to succeed.
        if (jo != null) {
            if (pagetype == 0) {
                holder.tv.setText(jo.optString("chapter_title", ""));
            } else if (pagetype == 1) {
                holder.tv.setText(jo.optString("section_title", ""));
            } else if (pagetype == 2) {
                holder.tv.setText(jo.optString("keynote_title", ""));
            } else if (pagetype == 3) {
                holder.tv.setText(jo.optString("entry_title", ""));
            } else if (pagetype == 4) {
                holder.tv.setText(jo.optString("entry_title", ""));
            } else if (pagetype == 5) {
                holder.tv.setText(jo.optString("entry_title", ""));
            } else if (pagetype == 6) {
                holder.tv.setText(jo.optString("book_name", ""));
            } else if (pagetype == 7) {
                holder.tv.setText(jo.optString("book_name", ""));
            } else if (pagetype == 8) {
                holder.tv.setText(jo.optString("chapter_title", ""));
            } else if (pagetype == 9) {
                // Unlike PaperTextAdapter, type 9 here shows the title without shortening it and
                // sets no second line or image.
                holder.tv.setText(jo.optString("title", ""));
            }else if (pagetype == 10) {
                holder.tv.setText(jo.optString("title", ""));
            }  else if (pagetype == 11) {
                holder.tv.setText(jo.optString("title", ""));
            }else if (pagetype == 13) {
                holder.tv.setText(jo.optString("title", ""));
            } else if (pagetype == 14) {
                holder.tv.setText(jo.optString("title", ""));
            }
            else if (pagetype == 19) {
                holder.tv.setText(jo.optString("title", ""));
            } else if (pagetype == 20) {
                holder.tv.setText(jo.optString("value", ""));
            }
        }
        return convertView;
    }

    class ViewHolder {
        TextView tv;
    }


}
