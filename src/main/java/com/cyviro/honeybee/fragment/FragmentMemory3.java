/*
 * Shows a pull-to-refresh list of entries fetched with an EntriesRequest of type "collect", 20
 * rows at a time, and opens a web page for a tapped entry. Views are bound in onCreateView and the
 * list is wired in onActivityCreated, so initview relies on the bound listview. Each onResume and
 * each pull-down reset the offset to zero and reload, while a pull-up fetches the next page from
 * the current offset. The response handler owns jadata: it replaces it for a first page and
 * appends later pages to it.
 */
package com.cyviro.honeybee.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cyviro.honeybee.R;
import com.cyviro.honeybee.activity.container.CommonWebActivity;
import com.cyviro.honeybee.activity.login.LoginActivity;
import com.cyviro.honeybee.adapter.SingleLineTextAdapter;
import com.cyviro.honeybee.base.BaseFragment;
import com.cyviro.honeybee.itf.MemoryListTopNumListener;
import com.cyviro.honeybee.itf.MyListItemClickListener;
import com.cyviro.honeybee.itf.RetrofitResultListener;
import com.cyviro.honeybee.net.retrofit.request.EntriesRequest;
import com.cyviro.honeybee.util.SharedPreferencesUtil;
import com.cyviro.honeybee.view.lazyviewpager.LazyFragmentPagerAdapter;
import com.orhanobut.logger.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentMemory3 extends BaseFragment implements View.OnClickListener, MyListItemClickListener, LazyFragmentPagerAdapter.Laziable {

    @BindView(R.id.list_ivnodata)
    ImageView image;
    @BindView(R.id.fragment_memory_tab3)
    PullToRefreshListView listview;
    private Activity mactivity;
    // Paging offset for the next request
    private int Index = 0;
    private JSONArray jadata;
    private SingleLineTextAdapter adapter;
    private MemoryListTopNumListener memorycountlistener;

    Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_memory3_layout, container, false);
        unbinder = ButterKnife.bind(this, root);
        return root;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        this.mactivity = getActivity();
        initview();
    }

    private void initview() {

        jadata = new JSONArray();
        listview.setMode(PullToRefreshBase.Mode.BOTH);
        // The adapter starts with this empty array. Each later response hands it the current array
        // through setJadata, because a first-page response creates a new array object.
        adapter = new SingleLineTextAdapter(mactivity, jadata, this, 5);
        listview.setAdapter(adapter);
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts from the first page, so the response replaces jadata instead
                // of appending to it.
                Index = 0;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Index still holds the count of rows already loaded, so the request asks for the
                // following page.
                getData();
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position,
                    long id) {
                // The list has a header row, so positions are shifted by one
                JSONObject job = jadata.optJSONObject(position - 1);
                // optJSONObject returns null for an out-of-range or non-object index, such as -1
                // for the header row, so nothing is opened in that case.
                if (job != null) {
                    String loginid = SharedPreferencesUtil.init().getString("loginid", "");
                    Intent it = new Intent(view.getContext(), CommonWebActivity.class);
                    // The page parameter carries the entry's id, the stored login id and the
                    // entry's book and chapter ids; any missing key becomes an empty string.
                    it.putExtra("param",
                            "cg://cyviro.com/page/citiao?itemid=" + job.optString("id", "") + "&id="
                                    + loginid + "&book_id=" + job.optString("book_id", "")
                                    + "&chapter_id=" + job.optString("chapter_id", ""));
                    view.getContext().startActivity(it);
                }
            }
        });

    }

    public void getData() {
        // The book key is read at request time, so a changed book selection applies to the next
        // load.
        String bookkey = SharedPreferencesUtil.init().getString("setbookkey", "");
        baserequest = new EntriesRequest("collect", String.valueOf(Index), "20", bookkey, "",
                new RetrofitResultListener() {
                    @Override
                    public void onSuccess(JSONObject successJson) {
                        if (successJson != null) {
                            if ("true".equals(successJson.optString("success", ""))) {
                                // Index is zero only on a first-page load, so earlier rows are
                                // dropped before the new page is added.
                                if (Index == 0) {
                                    jadata = new JSONArray();
                                }
                                JSONArray data = successJson.optJSONArray("data");
                                if (data != null && data.length() > 0) {
                                    subArrayToArray(data, jadata);
                                    // The offset becomes the total row count: after two full pages
                                    // it is 40, which is where the third request starts. An empty
                                    // page leaves Index unchanged, so the next pull-up repeats the
                                    // same offset.
                                    Index = jadata.length();
                                }
                                adapter.setJadata(jadata);
                                listview.onRefreshComplete();

                            } else {
                                // A response without success "true" is reported as a network
                                // problem, and the list keeps its current rows.
                                showDialog("请检查您的网络!", "确定", null);
                                listview.onRefreshComplete();
                            }
                        }

                    }

                    @Override
                    public void onError(Throwable error) {
                        Logger.d("访问网络失败" + error.getMessage());
                        listview.onRefreshComplete();
                    }

                    @Override
                    public void onLogin() {
                        // When login is needed, the host activity is closed and the login screen
                        // is started in its place.
                        mactivity.finish();
                        Intent intent = new Intent(mactivity, LoginActivity.class);
                        startActivity(intent);
                    }

                }, mactivity);
    }


    /**
     * Appends each element of old, in order, to the end of newarray and leaves old unchanged;
     * putting at index length() extends the array by one.
     */
    protected void subArrayToArray(JSONArray old, JSONArray newarray) {
        for (int i = 0; i < old.length(); i++) {
            try {
                newarray.put(newarray.length(), old.opt(i));
            } catch (JSONException e) {

            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    public void clickitem(int position) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to the foreground reloads from the first page.
        Index = 0;
        getData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls image and listview, and only the next onCreateView sets them again.
        unbinder.unbind();
    }

    public void setCountListener(MemoryListTopNumListener listener) {
        this.memorycountlistener = listener;
    }

}
