/*
 * Shows a list of books from a JSONArray of book objects, one row per element, and reacts to taps
 * on each row. getView binds title, description, price, cover image and purchase state. It then
 * attaches a fresh MyOnClick carrying the row position to both the row body and the buy button.
 * Tapping the body opens a free or already bought book through BookUtil while a network dialog is
 * shown. Tapping the buy button hands the position to the listener given to the constructor.
 */
package com.cyviro.honeybee.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cyviro.honeybee.R;
import com.cyviro.honeybee.itf.BookResultListener;
import com.cyviro.honeybee.itf.MyListItemClickListener;
import com.cyviro.honeybee.util.BookUtil;
import com.cyviro.honeybee.util.SharedPreferencesUtil;
import com.cyviro.honeybee.util.Tools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookListAdapter extends MyBaseAdapter {

	/**
	 * Receives buy-button taps with the row position; when it is null, those taps do nothing.
	 */
	private MyListItemClickListener clicklistener;

	public BookListAdapter(Activity context, JSONArray jadata,
			MyListItemClickListener clicklistener) {
		super(context, jadata);
		this.clicklistener = clicklistener;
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
		// Views are looked up once per inflated row and cached in its tag, so a recycled row skips
		// the findViewById calls.
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.book_list_item, null);
			holder.llbody = (LinearLayout) convertView
					.findViewById(R.id.book_list_item_llbody);
			holder.tvtitle = (TextView) convertView
					.findViewById(R.id.book_list_item_tvtitle);
			holder.tvcontent = (TextView) convertView
					.findViewById(R.id.book_list_item_tvcontent);
			holder.tvprice = (TextView) convertView
					.findViewById(R.id.book_list_item_tvprice);
			holder.iv = (ImageView) convertView
					.findViewById(R.id.book_list_item_iv);
			holder.btnbuy = (Button) convertView
					.findViewById(R.id.book_list_item_btnbuy);
			holder.ivbuystate = (ImageView) convertView
					.findViewById(R.id.book_list_item_ivbuystate);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		JSONObject jo = (JSONObject) getItem(position);

		if (jo != null) {
			holder.tvtitle.setText(jo.optString("book_name", ""));
			holder.tvcontent.setText(jo.optString("book_description", ""));
			// optDouble gives 0 for a missing or non-numeric book_price, so such books show "免费"
			// (free); a price of 12.5 shows as "￥12.5", built from the raw string.
			if (jo.optDouble("book_price", 0) == 0) {
				holder.tvprice.setText("免费");
			} else {
				holder.tvprice.setText("￥" + jo.optString("book_price", ""));
			}

			Glide.with(parent.getContext())
					.load(jo.optString("book_img", "")).into(holder.iv);

			// Only an is_buy of exactly 1 counts as bought; 0, a missing field or any other number
			// is treated as not bought.
			int is_buy = jo.optInt("is_buy", 0);
			// The buy button is hidden for free books and for bought ones; for example price 12.5
			// with is_buy 0 keeps it visible, while price 12.5 with is_buy 1 hides it.
			if (jo.optDouble("book_price", 0) == 0 || is_buy == 1) {
				holder.btnbuy.setVisibility(View.GONE);
			} else {
				holder.btnbuy.setVisibility(View.VISIBLE);
			}

			// A bought book shows the bought badge and greys the price, while an unbought one
			// hides the badge and keeps the price in tomato.
			if (is_buy == 1) {
				holder.ivbuystate.setVisibility(View.VISIBLE);
				holder.tvprice.setTextColor(context.getResources().getColor(
						R.color.text_color_gray_light));
			} else {
				holder.ivbuystate.setVisibility(View.GONE);
				holder.tvprice.setTextColor(context.getResources().getColor(
						R.color.tomato));
			}
		}
		// New listeners are attached on every bind, so a recycled row reports its current position
		// rather than the one it was first built for.
		holder.llbody.setOnClickListener(new MyOnClick(position));
		holder.btnbuy.setOnClickListener(new MyOnClick(position));
		return convertView;
	}

	class ViewHolder {
		LinearLayout llbody;
		TextView tvtitle, tvprice, tvcontent;
		ImageView iv, ivbuystate;
		Button btnbuy;
	}

	class MyOnClick implements View.OnClickListener {
		private int position;

		public MyOnClick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// The same MyOnClick class serves both the body and the button, so the tapped view's
			// id picks the action.
			switch (v.getId()) {
			case R.id.book_list_item_llbody:
				JSONObject jo = (JSONObject) jadata.opt(position);
				if (jo != null) {
					int is_buy = jo.optInt("is_buy", 0);
					if (jo.optDouble("book_price", 0) == 0 || is_buy == 1) {
						Tools.showNetDialog(context, 30000);
						// Carries the book's pdf address and id into openBook alongside the
						// separate arguments.
						JSONObject joo = new JSONObject();
						try {
							joo.put("book_url", jo.optString("book_pdf", ""));
							joo.put("book_id", jo.optString("id", ""));
						} catch (JSONException e) {
						}
						String bookName = jo.optString("book_name", "");
						// The saved page is stored as a string and parsed with Integer.valueOf,
						// which throws NumberFormatException if the stored value is not numeric;
						// with nothing saved it starts from "0".
						String page = SharedPreferencesUtil.init().getString(
								"readpdf_page_num", "0");
						BookUtil.init().openBook(context, jo.optString("id", ""),
								Integer.valueOf(page),
								jo.optString("book_pdf", ""), bookName, joo,
								new BookResultListener() {
									// Both outcomes close the dialog opened before openBook, so it
									// does not stay up after a failure.
									@Override
									public void openSuccess(String data) {
										Tools.dismissNet2Dialog();
									}

									@Override
									public void error(String err) {
										Tools.dismissNet2Dialog();
									}
								});
					} else {
						// Tells the user the book must be bought before viewing; duration 1 is
						// Toast.LENGTH_LONG.
						Toast.makeText(context, "您还未购买这本书，请购买后查看", 1).show();
					}
				}

				break;
			case R.id.book_list_item_btnbuy:
				if (clicklistener != null) {
					clicklistener.clickitem(position);
				}
				break;
			default:
				break;
			}
		}
	}
}
