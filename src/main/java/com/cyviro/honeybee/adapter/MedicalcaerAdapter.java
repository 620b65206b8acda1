/*
 * Binds a JSONArray of medical entries to medical_caer_item rows, showing each element's name,
 * address, department and level, with no click handling.
 */
package com.cyviro.honeybee.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyviro.honeybee.R;
import com.cyviro.honeybee.util.Tools;

import org.json.JSONArray;
import org.json.JSONObject;

public class MedicalcaerAdapter extends MyBaseAdapter {

	public MedicalcaerAdapter(Activity context, JSONArray jadata) {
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
			convertView = View.inflate(context, R.layout.medical_caer_item,
					null);
			holder.tv1 = (TextView) convertView
					.findViewById(R.id.medical_caer_tv1);
			holder.tv2 = (TextView) convertView
					.findViewById(R.id.medical_caer_tv2);
			holder.tv3 = (TextView) convertView
					.findViewById(R.id.medical_caer_tv3);
			holder.tv4 = (TextView) convertView
					.findViewById(R.id.medical_caer_tv4);
			holder.tv5 = (TextView) convertView
					.findViewById(R.id.medical_caer_tv5);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		JSONObject jo = (JSONObject) getItem(position);

		if (jo != null) {
			String name = jo.optString("name", "");
			String addr = jo.optString("address", "");
			String ks = jo.optString("department", "");
			// optString without a default also gives "" when level is missing.
			String zj = jo.optString("level");

			holder.tv1.setText(name);
			// Address and department get the labels "地址：" (address) and "擅长：" (specialty); the
			// department value goes through Tools.nullText first.
			holder.tv2.setText("地址："+addr);
			holder.tv3.setText("擅长："+Tools.nullText(ks));
			holder.tv4.setText(zj);
			
		}

		return convertView;
	}

	class ViewHolder {
		public TextView tv1, tv2, tv3, tv4, tv5;
	}
}
