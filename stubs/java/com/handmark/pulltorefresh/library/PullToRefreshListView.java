// Stand-in for the handmark Android-PullToRefresh library's PullToRefreshListView (not served by any registry).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A pull-to-refresh wrapper around a ListView made in code. As in the library, the inner list
 * carries one header row (the loading indicator), so item positions reported to the click
 * listener count that row: the first data row is position 1.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    private FrameLayout mHeaderFrame;
    private TextView mHeaderText;

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // The XML attributes go to the list too (divider, cache colour, ...), as in the library;
        // the id stays on this wrapper.
        ListView listView = attrs == null ? new ListView(context) : new ListView(context, attrs);
        listView.setId(android.R.id.list);

        mHeaderFrame = new FrameLayout(context);
        mHeaderText = new TextView(context);
        mHeaderText.setGravity(Gravity.CENTER);
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        mHeaderText.setPadding(pad, pad, pad, pad);
        mHeaderText.setText("正在刷新...");
        mHeaderText.setVisibility(View.GONE);
        mHeaderFrame.addView(mHeaderText, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        listView.addHeaderView(mHeaderFrame, null, false);
        return listView;
    }

    @Override
    protected void onRefreshingChanged(boolean refreshing, Mode from) {
        mHeaderText.setVisibility(refreshing && from == Mode.PULL_FROM_START ? View.VISIBLE : View.GONE);
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView list = getRefreshableView();
        ListAdapter adapter = list.getAdapter();
        if (adapter == null || adapter.isEmpty() || list.getChildCount() == 0) {
            return true;
        }
        if (list.getFirstVisiblePosition() <= 1) {
            View first = list.getChildAt(0);
            return first == null || first.getTop() >= list.getPaddingTop();
        }
        return false;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView list = getRefreshableView();
        ListAdapter adapter = list.getAdapter();
        if (adapter == null || adapter.isEmpty() || list.getChildCount() == 0) {
            return true;
        }
        int lastIndex = adapter.getCount() - 1;
        if (list.getLastVisiblePosition() >= lastIndex) {
            View last = list.getChildAt(list.getChildCount() - 1);
            return last == null || last.getBottom() <= list.getHeight() - list.getPaddingBottom();
        }
        return false;
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }
}
