/*
 * Binds a JSONArray of charity entries to charity_list_item rows, showing each element's name,
 * address, phone and creation time, with no click handling.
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

public class CharityAdapter extends MyBaseAdapter {

	public CharityAdapter(Activity context, JSONArray jadata) {
		super(context, jadata);
	}

	@Override
	public int getCount() {
		return jadata.length();
	}

	@Override
	public Object getItem(int position) {
		return jadata.opt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Views are looked up once per inflated row and kept in its tag for reuse.
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.charity_list_item,
					null);
			holder.tvcontent = (TextView) convertView
					.findViewById(R.id.charity_list_item_tvcontent);
			holder.tv1 = (TextView) convertView
					.findViewById(R.id.charity_list_item_tv1);
			holder.tv2 = (TextView) convertView
					.findViewById(R.id.charity_list_item_tv2);
			// tv3 holds the view with id charity_list_item_tv5, which is the one that receives the
			// created_at text.
			holder.tv3 = (TextView) convertView
					.findViewById(R.id.charity_list_item_tv5);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		JSONObject jo = (JSONObject) getItem(position);

		if (jo != null) {
			String nickname = jo.optString("name", "");
			String address = jo.optString("address", "");
			// Missing fields become empty strings, so a row without a phone still shows the "电话："
			// (phone) label.
			String phone = "电话：" + jo.optString("phone", "");
			String add_date = jo.optString("created_at", "");

			holder.tvcontent.setText(nickname);
			// The address gets a trailing " | " so it reads as a separator before the phone, e.g.
			// "Main St | ".
			holder.tv1.setText(address + " | ");
			holder.tv2.setText(phone);
			holder.tv3.setText(add_date);

		}

		return convertView;
	}

	class ViewHolder {
		public TextView tvcontent, tv1, tv2, tv3;
		public ImageView iv;
	}
}
