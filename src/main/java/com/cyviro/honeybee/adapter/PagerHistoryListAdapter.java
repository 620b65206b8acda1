/*
 * Shows a JSONArray of records as rows with a title, a completion label, a correct-rate
 * percentage, an update time and an image that is shown or hidden by the isnew field. Only
 * pagetype 13 fills a row. The counts question_num, finish_num and correct_num are parsed from
 * text to work out the completion state and the rate. Rows are recycled through a ViewHolder kept
 * in the view tag.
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

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONObject;

public class PagerHistoryListAdapter extends MyBaseAdapter {
    /**
     * Rows are filled only when this is 13; any other value leaves every reused row as it was.
     */
    private int pagetype;

    public PagerHistoryListAdapter(Activity c, JSONArray jad, MyListItemClickListener il, int pagetype) {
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
            convertView = View.inflate(context, R.layout.pager_history_list_item, null);
            holder.tvtitle = convertView.findViewById(R.id.pager_history_list_item_tvtitle);
            holder.tvbo1 = convertView.findViewById(R.id.pager_history_list_item_tvbottom1);
            holder.tvbo2 = convertView.findViewById(R.id.pager_history_list_item_tvbottom2);
            holder.tvbo3 = convertView.findViewById(R.id.pager_history_list_item_tvbottom3);
            holder.iv = convertView.findViewById(R.id.paper_text_iv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        JSONObject jo = (JSONObject) getItem(position);
        if (jo != null) {
            if (pagetype == 13) {
                String title = jo.optString("title", "");

                holder.tvtitle.setText(title);

                // Each count is read as text and then parsed, so a missing key becomes 0, while a
                // non-numeric value makes parseDouble throw NumberFormatException.
                Double question_num = Double.parseDouble(jo.optString("question_num", "0"));
                Double finish_num = Double.parseDouble(jo.optString("finish_num", "0"));
                Double correct_num = Double.parseDouble(jo.optString("correct_num", "0"));
                String is_new = jo.optString("isnew", "1");
                // The image is hidden when isnew is missing (it falls back to "1"), is "1", is the
                // text "null" or "(null)", or is accepted by Tools.isEmptyString. Any other value,
                // such as "0", shows it.
                if (Tools.isEmptyString(is_new) || is_new.equals("1") || is_new.equals("null") || is_new.equals("(null)")) {
                    holder.iv.setVisibility(View.GONE);
                } else {
                    holder.iv.setVisibility(View.VISIBLE);
                }
                // With 8 questions, 8 finished shows "已完成" in the report colour, and 5 finished
                // shows "未完成" in red. A record with no questions counts as finished because 0 >=
                // 0.
                if (finish_num >= question_num) {
                    holder.tvbo1.setText("已完成");
                    holder.tvbo1.setTextColor(context.getResources().getColor(R.color.report_active_text_ca_color));
                } else {
                    holder.tvbo1.setText("未完成");
                    holder.tvbo1.setTextColor(context.getResources().getColor(R.color.text_red));
                }
                DecimalFormat df = new DecimalFormat("0.00");
                // Accuracy is a percentage with two decimals. For example, 7 correct of 8
                // questions gives "87.50%", and no questions give "0.00%".
                Double bfb = question_num == 0 ? 0 : correct_num / question_num * 100;
                holder.tvbo2.setText("正确率 " + String.valueOf(df.format(bfb) + "%"));
                holder.tvbo3.setText(jo.optString("updated_at", ""));
            }
        }
        return convertView;
    }

    class ViewHolder {
        TextView tvtitle, tvbo1, tvbo2, tvbo3;
        ImageView iv;
    }
}
