/*
 * Shows a JSONArray of items as rows with a main text, a second text and an image, taking the main
 * text from a JSON field chosen by the pagetype passed to the constructor. Most page types fill
 * only the main text. Pagetype 9 also shortens long titles, shows or hides the image from isnew,
 * and builds a level and count line in the second text. Rows are reused through a ViewHolder kept
 * in the view tag, and the array, activity and click listener are handed to MyBaseAdapter.
 */
package com.cyviro.honeybee.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyviro.honeybee.R;
import com.cyviro.honeybee.itf.MyListItemClickListener;
import com.cyviro.honeybee.util.Tools;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaperTextAdapter extends MyBaseAdapter {
    /**
     * Types 0 to 11, 13, 14, 19 and 20 are handled; 12, 15 to 18 and any other value set nothing,
     * so reused rows keep their earlier text.
     */
    private int pagetype;

    public PaperTextAdapter(Activity activity, JSONArray array, MyListItemClickListener il, int pagetype) {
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
            convertView = View.inflate(context, R.layout.paper_text_item, null);
            holder.tv = convertView.findViewById(R.id.paper_text_tv);
            holder.tv2 = convertView.findViewById(R.id.paper_text_tv2);
            holder.iv = convertView.findViewById(R.id.paper_text_iv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        JSONObject jo = (JSONObject) getItem(position);
        if (jo != null) {
            // Only the branch for 9 writes tv2 and iv, so for other types those views keep
            // whatever the layout or a previous row left in them.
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
                String title = jo.optString("title", "");
                String is_new = jo.optString("isnew", "1");
                String level = jo.optString("level", "");
                String do_sum = jo.optString("do_sum", "0");

                // A title longer than 17 characters is cut to its first 16 characters plus "...".
                // An 18-character title therefore becomes 19 characters, while a 17-character
                // title is left whole.
                if (!Tools.isEmptyString(title) && title.length() > 17) {
                    title = title.substring(0, 16) + "...";
                }
                holder.tv.setText(title);
                // A missing isnew falls back to "1" and so shows the image here. Only the texts
                // "null" and "(null)", or a value accepted by Tools.isEmptyString, hide it.
                if (Tools.isEmptyString(is_new) || is_new.equals("(null)") || is_new.equals("null")) {
                    holder.iv.setVisibility(View.GONE);
                } else {
                    holder.iv.setVisibility(View.VISIBLE);
                }
                String str = "";
                // With level "3" and do_sum "12", the line reads "难度3" plus padding spaces, then
                // "12人做过". Without a usable level only "12人做过" appears, and a missing do_sum shows
                // "0人做过".
                if (!Tools.isEmptyString(level) && !level.equals("(null)") && !level.equals("null")) {
                    str += "难度" + level + "            ";
                }
                str += do_sum + "人做过";
                holder.tv2.setText(str);
            }else if (pagetype == 10) {
                holder.tv.setText(jo.optString("title", ""));
            }  else if (pagetype == 11) {
                holder.tv.setText(jo.optString("title", ""));
            }else if (pagetype == 13) {
                holder.tv.setText(jo.optString("title", ""));
            }  else if (pagetype == 14) {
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
        TextView tv, tv2;
        ImageView iv;
    }


}
