/*
 * Pager adapter for an actions panel. The action list is split into pages of eight, and each page
 * is a four-column GridView with two rows. Each cell is built by ActionsGridAdapter from one
 * BaseAction's icon and title. A tap calls that action's onClick. Pages hold views onto slices of
 * the shared list and are removed from the container when destroyed.
 */
package com.cyviro.honeybee.view.zhibo;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 操作面板的分页适配器：每页最多8个操作（2行4列），点击执行对应操作的onClick
 */
public class ActionsPagerAdapter extends PagerAdapter {

    private static final int ITEM_COUNT_PER_PAGE = 8;
    private static final int COLUMNS = 4;

    private final Context context;
    private final List<BaseAction> actions;
    private final ViewPager viewPager;
    private final int pageCount;

    public ActionsPagerAdapter(ViewPager viewPager, List<BaseAction> actions) {
        this.viewPager = viewPager;
        this.context = viewPager.getContext();
        this.actions = actions;
        int size = actions == null ? 0 : actions.size();
        // Rounds up: 9 actions give (9+7)/8 = 2 pages, 8 give 1, and an empty or null list gives
        // 0.
        this.pageCount = (size + ITEM_COUNT_PER_PAGE - 1) / ITEM_COUNT_PER_PAGE;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final int start = position * ITEM_COUNT_PER_PAGE;
        // For page 1 of 9 actions, start is 8 and the end is min(9, 16) = 9, so the page has one
        // action. subList is a view backed by the original list, not a copy.
        final List<BaseAction> pageActions = actions.subList(start,
                Math.min(actions.size(), start + ITEM_COUNT_PER_PAGE));

        GridView gridView = new GridView(context);
        gridView.setNumColumns(COLUMNS);
        gridView.setGravity(Gravity.CENTER);
        // A transparent selector hides the default highlight on pressed cells.
        gridView.setSelector(android.R.color.transparent);
        gridView.setHorizontalSpacing(0);
        gridView.setVerticalSpacing(0);
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gridView.setAdapter(new ActionsGridAdapter(pageActions));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                // index counts within this page, which is why it indexes pageActions and not the
                // full list.
                pageActions.get(index).onClick();
            }
        });
        container.addView(gridView, new ViewPager.LayoutParams());
        return gridView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Converts dp to pixels and truncates, for example 48 dp at density 2.0 gives 96 px.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    /**
     * 一页中的操作格子：图标在上，标题在下
     */
    private class ActionsGridAdapter extends BaseAdapter {

        private final List<BaseAction> items;

        ActionsGridAdapter(List<BaseAction> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout item;
            // Reuses a recycled cell when possible. Otherwise it builds one with the icon as child
            // 0 and the title as child 1, the order getChildAt relies on below.
            if (convertView instanceof LinearLayout) {
                item = (LinearLayout) convertView;
            } else {
                item = new LinearLayout(context);
                item.setOrientation(LinearLayout.VERTICAL);
                item.setGravity(Gravity.CENTER);
                item.setPadding(0, dp(8), 0, dp(8));
                ImageView icon = new ImageView(context);
                item.addView(icon, new LinearLayout.LayoutParams(dp(48), dp(48)));
                TextView title = new TextView(context);
                title.setTextColor(Color.parseColor("#666666"));
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                title.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                tlp.topMargin = dp(4);
                item.addView(title, tlp);
            }
            BaseAction action = items.get(position);
            ImageView icon = (ImageView) item.getChildAt(0);
            TextView title = (TextView) item.getChildAt(1);
            // A resource id of 0 clears the image so a recycled cell does not keep the previous
            // action's icon.
            if (action.getIconResId() != 0) {
                icon.setImageResource(action.getIconResId());
            } else {
                icon.setImageDrawable(null);
            }
            title.setText(action.getTitle(context));
            return item;
        }
    }
}
