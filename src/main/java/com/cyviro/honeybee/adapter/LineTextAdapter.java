/*
 * Lists ZLTextMark objects from an ArrayList, showing each mark's Text field in a single-TextView
 * row. setJadata swaps the list and asks the attached view to redraw.
 */
package com.cyviro.honeybee.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixleria.klibrary.text.model.ZLTextMark;
import com.cyviro.honeybee.R;
import com.cyviro.honeybee.itf.MyListItemClickListener;

import java.util.ArrayList;

public class LineTextAdapter extends BaseAdapter {

	protected Activity context;
	protected ArrayList<ZLTextMark> jadata;

	public LineTextAdapter(Activity context, ArrayList<ZLTextMark> jadata,
			MyListItemClickListener listener) {
		this.context = context;
		this.jadata = jadata;
	}

	/**
	 * Replaces the list reference; getCount and getView read the new list from then on.
	 */
	public void setJadata(ArrayList<ZLTextMark> jadata) {
		this.jadata = jadata;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return jadata.size();
	}

	@Override
	public Object getItem(int position) {
		// ArrayList.get throws IndexOutOfBoundsException for a position outside 0 to size()-1, so
		// positions must stay below getCount.
		return jadata.get(position);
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
			convertView = View.inflate(context, R.layout.line_text_item, null);
			holder.tv = (TextView) convertView.findViewById(R.id.line_text_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ZLTextMark tm = (ZLTextMark) getItem(position);
		if(tm != null){
			holder.tv.setText(tm.Text);
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv;
	}
}
