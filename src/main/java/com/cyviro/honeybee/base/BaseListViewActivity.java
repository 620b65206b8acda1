/*
 * Base activity that holds list data as a JSONArray and lets subclasses attach a plain or
 * pull-to-refresh list and merge one JSON array into another.
 */
package com.cyviro.honeybee.base;

import android.os.Bundle;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONException;

public class BaseListViewActivity extends BaseActivity {

    private ListView baselist;
    private PullToRefreshListView baselistview;
    protected JSONArray basejadata;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected void initListView(PullToRefreshListView baselistview) {
        basejadata = new JSONArray();
        this.baselistview = baselistview;
        // BOTH enables both the pull-down and the pull-up refresh gestures.
        this.baselistview.setMode(PullToRefreshBase.Mode.BOTH);
    }

    protected void initListView(ListView baselist) {
        basejadata = new JSONArray();
        this.baselist = baselist;
    }
    /**
     * Appends every element of avg to the end of jarr, because jarr.length() grows by one per put.
     * With 3 items in jarr and 2 in avg, they land at indexes 3 and 4. An element that put rejects
     * is skipped.
     */
    protected void subArrayToArray(JSONArray avg, JSONArray jarr) {
        for (int i = 0; i < avg.length(); i++) {
            try {
                jarr.put(jarr.length(), avg.opt(i));
            } catch (JSONException e) {

            }
        }
    }
}
