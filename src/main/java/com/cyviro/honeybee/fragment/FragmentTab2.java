/*
 * Lists news articles in a pull-to-refresh list, fetching 20 at a time with NewsRequest, and opens
 * a tapped article in a web view. Index is reset to zero on each resume and each pull-down. A
 * first page replaces jadata and later pages are appended to it, after which Index equals the
 * number of loaded rows. The list is wired in onActivityCreated, after onCreateView has bound it.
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
import com.cyviro.honeybee.activity.container.WebViewActivity;
import com.cyviro.honeybee.activity.login.LoginActivity;
import com.cyviro.honeybee.adapter.FragmentTab2Adapter;
import com.cyviro.honeybee.base.BaseFragment;
import com.cyviro.honeybee.itf.RetrofitResultListener;
import com.cyviro.honeybee.net.retrofit.request.NewsRequest;
import com.cyviro.honeybee.net.volley.BaseRequest;
import com.cyviro.honeybee.util.Tools;
import com.orhanobut.logger.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentTab2 extends BaseFragment implements View.OnClickListener {

    @BindView(R.id.list_ivnodata)
    ImageView image;
    @BindView(R.id.fragment_tab2_listview)
    PullToRefreshListView listview;
    private Activity mactivity;
    // Paging offset for the next request
    private int Index = 0;
    private FragmentTab2Adapter adapter;
    private JSONArray jadata;

    Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The layout used is layout_fragmenttab3, and it must contain the fragment_tab2_listview
        // id for binding to succeed.
        View root = inflater.inflate(R.layout.layout_fragmenttab3, container, false);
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
        // The adapter starts with this empty array and is given the current one through setJadata
        // after each response.
        adapter = new FragmentTab2Adapter(mactivity, jadata);
        listview.setAdapter(adapter);
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                Index = 0;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getData();
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position,
                    long id) {
                // The list has a header row, so positions are shifted by one
                JSONObject job = jadata.optJSONObject(position - 1);
                if (job != null) {
                    Intent intent = new Intent(mactivity, WebViewActivity.class);
                    // The web page is titled with the app name and loads the article by id under
                    // the host's showarticle path; a missing id gives an empty path segment.
                    intent.putExtra("title", Tools.getAppName(mactivity));
                    String articleId = job.optString("id");
                    intent.putExtra("url", BaseRequest.HOST + "api/v1/showarticle/" + articleId);
                    mactivity.startActivity(intent);
                }
            }
        });

    }


    public void getData() {

        // The first argument is passed empty, followed by the offset Index and a page size of 20.
        baserequest = new NewsRequest("", String.valueOf(Index), "20",
                new RetrofitResultListener() {
                    @Override
                    public void onSuccess(JSONObject successJson) {
                        if (successJson != null) {
                            if ("true".equals(successJson.optString("success", ""))) {
                                // A first-page response drops the rows shown before.
                                if (Index == 0) {
                                    jadata = new JSONArray();
                                }
                                JSONArray data = successJson.optJSONArray("data");
                                if (data != null && data.length() > 0) {
                                    subArrayToArray(data, jadata);
                                    // For example, 20 rows and then 20 more give Index 40 for the
                                    // next pull-up; an empty page leaves Index unchanged.
                                    Index = jadata.length();
                                }
                                adapter.setJadata(jadata);
                                listview.onRefreshComplete();

                            } else {
                                // A response without success "true" keeps the current rows and
                                // only reports a network problem.
                                showDialog("请检查您的网络!", "确定", null);
                                listview.onRefreshComplete();
                            }
                        }

                    }

                    @Override
                    public void onError(Throwable error) {
                        Logger.d("访问网络失败" + error.getMessage());
                        // Errors are only logged, and stopping the refresh indicator lets the user
                        // pull again.
                        listview.onRefreshComplete();
                    }

                    @Override
                    public void onLogin() {
                        // When login is needed, the host activity is closed and the login screen
                        // is started instead.
                        mactivity.finish();
                        Intent intent = new Intent(mactivity, LoginActivity.class);
                        startActivity(intent);
                    }

                }, mactivity);
    }


    /**
     * Appends old's elements, in order, to the end of newarray, which is the same array the
     * adapter is showing.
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
    public void onResume() {
        super.onResume();
        // Reloads from the first page each time the fragment resumes, which discards any pages
        // loaded earlier.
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
        // Nulls image and listview; the next onCreateView binds them again.
        unbinder.unbind();
    }

}
