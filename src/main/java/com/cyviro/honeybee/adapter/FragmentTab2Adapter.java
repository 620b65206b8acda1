/*
 * Binds each element of a JSONArray to a fragment_tab2_item row showing its image, title and
 * created_at date. Image loading depends on whether the element has an img value, and there is no
 * click handling.
 */
package com.cyviro.honeybee.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cyviro.honeybee.R;
import com.cyviro.honeybee.util.Tools;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentTab2Adapter extends MyBaseAdapter {

	public FragmentTab2Adapter(Activity context, JSONArray jadata) {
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
		// Views are looked up once per inflated row and cached in its tag for reuse.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.fragment_tab2_item,
					null);
			holder.iv = (ImageView) convertView
					.findViewById(R.id.fragment_tab2_item_image);
			holder.tvcontent = (TextView) convertView
					.findViewById(R.id.fragment_tab2_item_tvcontent);
			holder.tvdate = (TextView) convertView
					.findViewById(R.id.fragment_tab2_item_tvdate);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		JSONObject jo = (JSONObject) getItem(position);

		if (jo != null) {
			// Missing fields become empty strings, so a row still binds when title or date is
			// absent, just with blank text.
			String title = jo.optString("title", "");
			String imagepath = jo.optString("img", "");
			String date = jo.optString("created_at", "");

			// With an empty path no load starts, and a recycled row's earlier image is cleared.
			if (!Tools.isEmptyString(imagepath)) {
				Glide.with(context).load(imagepath).into(holder.iv);
			} else {
				Glide.with(context).clear(holder.iv);
			}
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
