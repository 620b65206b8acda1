/*
 * Binds a JSONArray of entries to periphery_bo1_item rows. Each row shows the element's image,
 * name, score, sketch text and price, followed by a unit suffix chosen by the type string given at
 * construction. Unlike most adapters here it extends BaseAdapter directly and holds its own array,
 * which setJadata swaps before asking the list to redraw. The type is read on every bind, so all
 * rows share one suffix.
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

public class FragmentMyBox1Adapter extends BaseAdapter {

	private Activity context;
	private JSONArray jadata;
	private String type;
	/**
	 * Holds the same Activity as context; rows are inflated and images loaded through this one.
	 */
	private Activity activity;

	public FragmentMyBox1Adapter(Activity context, JSONArray jadata, String type) {
		this.context = context;
		this.type = type;
		this.jadata = jadata;
		this.activity = context;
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
		// Views are looked up once per inflated row and cached in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(activity, R.layout.periphery_bo1_item,
					null);
			holder.img = (ImageView) convertView
					.findViewById(R.id.periphery_box1_img);
			holder.tv1 = (TextView) convertView
					.findViewById(R.id.periphery_box1_tv1);
			holder.tv2 = (TextView) convertView
					.findViewById(R.id.periphery_box1_tv2);
			holder.tv3 = (TextView) convertView
					.findViewById(R.id.periphery_box1_tv3);
			holder.tv4 = (TextView) convertView
					.findViewById(R.id.periphery_box1_tv4);
			holder.tv5 = (TextView) convertView
					.findViewById(R.id.periphery_box1_tv5);
			holder.tv6 = (TextView) convertView
					.findViewById(R.id.periphery_box1_tv6);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		JSONObject jo = (JSONObject) getItem(position);
		if (jo != null) {
			String imagepath = jo.optString("img", "");
			String title = jo.optString("name", "");
			String score = jo.optString("score", "");
			String conent = jo.optString("sketch", "");
			String shijian = jo.optString("price", "");
			Glide.with(activity).load(imagepath).into(holder.img);

			holder.tv1.setText(title);
			holder.tv2.setText(score);
			holder.tv3.setText(conent);
			holder.tv4.setText("距离您0米");
			holder.tv5.setText(shijian);
			// type must be a decimal integer string, or parseInt throws NumberFormatException on
			// every bind. Types 0 and 1 append "起", 2 appends " / 人", and 3 to 5 append " / 次";
			// for example type "2" with price "80" shows "80" then " / 人". Any other number leaves
			// tv6 with whatever text it already had.
			int type_2 = Integer.parseInt(type);
			switch (type_2) {
			case 0:
			case 1:
				holder.tv6.setText("起");
				break;
			case 2:
				holder.tv6.setText(" / 人");
				break;
			case 3:
			case 4:
			case 5:
				holder.tv6.setText(" / 次");
				break;
			}
			
		}
		return convertView;

	}

	/**
	 * Replaces the whole array; from then on getCount and getView read the new one.
	 */
	public void setJadata(JSONArray jadata) {
		this.jadata = jadata;
		notifyDataSetChanged();
	}

	class ViewHolder {
		TextView tv1, tv2, tv3, tv4, tv5, tv6;
		ImageView img;
	}
}
