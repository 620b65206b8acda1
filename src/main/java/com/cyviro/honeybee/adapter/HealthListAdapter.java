/*
 * Binds each element of a JSONArray to a health_list_item row, showing its image, title and
 * created_at date, with no click handling.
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

public class HealthListAdapter extends MyBaseAdapter {

	public HealthListAdapter(Activity context, JSONArray jadata) {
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
		// Views are looked up once per inflated row and cached in its tag for recycling.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.health_list_item, null);
			holder.iv = (ImageView) convertView.findViewById(R.id.health_itm_image);
			holder.tvcontent = (TextView) convertView.findViewById(R.id.health_list_item_tvcontent);
			holder.tvdate = (TextView) convertView.findViewById(R.id.health_list_item_tvdate);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		JSONObject jo = (JSONObject) getItem(position);

		if (jo != null) {
			String title = jo.optString("title", "");
			String imagePath = jo.optString("img", "");
			String date = jo.optString("created_at", "");
			
			// The img string goes to Glide as is, including "" when the field is missing.
			Glide.with(context).load(imagePath).into(holder.iv);
			holder.tvcontent.setText(title);
			holder.tvdate.setText(date);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView iv;
		TextView tvcontent, tvdate;
	}
}
