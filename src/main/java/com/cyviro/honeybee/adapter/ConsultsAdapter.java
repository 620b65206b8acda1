/*
 * Lists consultation records from a JSONArray in one of two row layouts, chosen by the title
 * passed to the constructor. The title "紧急求助" inflates the emergency layout with three text views;
 * any other title uses the second layout with two text views and an image. getView fills "求医历史"
 * rows with disease type, time and a replied or not-replied icon, and rows for all other titles
 * with area, name and time. The title is fixed after construction, so every recycled row already
 * has the layout that title picks.
 */
package com.cyviro.honeybee.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyviro.honeybee.R;
import com.cyviro.honeybee.util.Tools;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConsultsAdapter extends MyBaseAdapter {

	private String title;

	public ConsultsAdapter(Activity context, JSONArray jadata, String title) {
		super(context, jadata);
		this.title = title;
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
			holder = new ViewHolder();
			// title must be non-null, since equals is called on it whenever a new row is inflated.
			if (title.equals("紧急求助")) {
				convertView = View.inflate(context,
						R.layout.consults_emergency_item, null);
				holder.tv1 = (TextView) convertView
						.findViewById(R.id.consults_emer_tv1);
				holder.tv2 = (TextView) convertView
						.findViewById(R.id.consults_emer_tv2);
				holder.tv3 = (TextView) convertView
						.findViewById(R.id.consults_emer_tv3);
			} else {
				convertView = View.inflate(context,
						R.layout.consults_emergency_item2, null);
				holder.tv1 = (TextView) convertView
						.findViewById(R.id.consults2_emer_tv1);
				holder.tv2 = (TextView) convertView
						.findViewById(R.id.consults2_emer_tv2);
				holder.iv = (ImageView) convertView
						.findViewById(R.id.consults2_emer_iv);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		JSONObject jo = (JSONObject) getItem(position);
		// This branch writes to holder.iv, which only the second layout sets, so it relies on the
		// title not being "紧急求助".
		if (title.equals("求医历史")) {
			String replyContent = jo.optString("diagnoses", ""); // 回馈内容
			String diseaseType = jo.optString("disease_type", ""); // 疾病类型
			String add_date = jo.optString("created_at", ""); // 添加时间

			holder.tv1.setText(diseaseType);
			holder.tv2.setText("求医时间：" + add_date);
			// An empty diagnoses value shows the weihuifu icon; any text shows yihuifu.
			if (Tools.isEmptyString(replyContent)) {
				holder.iv.setImageResource(R.mipmap.weihuifu);
			} else {
				holder.iv.setImageResource(R.mipmap.yihuifu);
			}
		} else {
			String addr = jo.optString("address", ""); // 地区
			String name = jo.optString("name", ""); // 求助姓名
			String add_date = jo.optString("created_at", ""); // 添加时间
			holder.tv1.setText(addr);
			// The name and time share one line, e.g. "Li：2020-01-01" style text built from name +
			// "：" + created_at.
			holder.tv2.setText(name + "：" + add_date);
		}
		return convertView;
	}

	class ViewHolder {
		public TextView tv1, tv2, tv3;
		public ImageView iv;
	}
}
