/*
 * Lists articles for one category, which is named by the "postions" intent extra and chooses the
 * screen title. initView reads the category, sets up the pull-to-refresh list and starts the first
 * load. getdata requests pages of 20 from offset Index and fills the inherited basejadata array
 * that the adapter displays. A row tap opens the article's URL in WebViewActivity, or opens
 * ZhengZaiJianshe when the URL is empty.
 */
package com.cyviro.honeybee.activity.index;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cyviro.honeybee.R;
import com.cyviro.honeybee.activity.container.WebViewActivity;
import com.cyviro.honeybee.activity.login.LoginActivity;
import com.cyviro.honeybee.adapter.HealthListAdapter;
import com.cyviro.honeybee.base.BaseListViewActivity;
import com.cyviro.honeybee.itf.RetrofitResultListener;
import com.cyviro.honeybee.net.retrofit.request.NewsRequest;
import com.cyviro.honeybee.util.Tools;
import com.orhanobut.logger.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class HealthListActivity extends BaseListViewActivity {
    /**
     * Category key sent to the server and compared with "health" to pick titles. It stays "" when
     * the extra is missing or empty, which gives the non-health titles.
     */
    private String postions = "";
    /**
     * Offset of the next page. Resetting it to 0 makes the next successful load replace basejadata
     * instead of appending.
     */
    private int Index = 0;
    private HealthListAdapter adapter;
    @BindView(R.id.news_news_ll_return)
    LinearLayout ll;
    @BindView(R.id.news_news_ll_title)
    TextView title;
    @BindView(R.id.publics_list_ivnodata)
    ImageView image;
    @BindView(R.id.publics_list_listview)
    PullToRefreshListView listview;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_list);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        if (!Tools.isEmptyString(getIntent().getStringExtra("postions"))) {
            postions = getIntent().getStringExtra("postions");
        }
        if (postions.equals("health")) {
            title.setText("健康知识");
        } else {
            title.setText("安全常识");
        }
        initListView(listview);
        getdata();
        adapter = new HealthListAdapter(this, basejadata);
        listview.setAdapter(adapter);
        // Pull-down restarts from offset 0. Pull-up keeps Index so the next page is added after
        // the rows already shown.
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                Index = 0;
                getdata();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getdata();
            }

        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position - 1 skips the pull-to-refresh header row at position 0. For example,
                // tapping the first article gives position 1, which reads basejadata index 0. opt
                // returns null out of range, so the header tap itself does nothing.
                JSONObject jo = (JSONObject) basejadata.opt(position - 1);
                if (jo!=null) {
                    // optString returns "" for a missing key, so an article with no URL takes the
                    // ZhengZaiJianshe branch.
                    String url = jo.optString("article_url");
                    if (!url.equals("")) {
                        Intent intent = new Intent(view.getContext(), WebViewActivity.class);
                        if (postions.equals("health")) {
                            intent.putExtra("title", "健康知识");
                        } else {
                            intent.putExtra("title", "安全知识");
                        }
                        intent.putExtra("url", url);
                        startActivity(intent);
                    }else {
                        Intent intent = new Intent(view.getContext(), ZhengZaiJianshe.class);
                        if (postions.equals("health")) {
                            intent.putExtra("title", "健康知识");
                        } else {
                            intent.putExtra("title", "安全知识");
                        }
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Sends the category, offset Index and page size 20. For example, loads of 20 and then 7 items
     * take Index from 0 to 20 to 27. An empty page leaves Index unchanged. A success flag other
     * than "true" shows a network dialog. Both that case and onError stop the refresh spinner.
     */
    public void getdata() {
        baserequest = new NewsRequest(postions, String.valueOf(Index), "20", new RetrofitResultListener() {
            @Override
            public void onSuccess(JSONObject object) {
                Logger.d("newsz"+ object);
                if (object!=null) {
                    if ("true".equals(object.optString("success",""))) {
                        if (Index == 0) {
                            basejadata = new JSONArray();
                        }
                        JSONArray ja = object.optJSONArray("data");
                        if (ja != null && ja.length() > 0) {
                            subArrayToArray(ja,basejadata);
                            Index = basejadata.length();
                        }
                        // The adapter is given the array again because basejadata becomes a new
                        // instance whenever Index was 0.
                        adapter.setJadata(basejadata);
                        listview.onRefreshComplete();
                    } else {
                        showDialog("请检查您的网络!", "确定", null);
                        listview.onRefreshComplete();
                    }

                }
            }

            @Override
            public void onError(Throwable e) {
                Logger.d("访问网络失败" + e.getMessage());
                listview.onRefreshComplete();
            }

            @Override
            public void onLogin() {
                finish();
                Intent i = new Intent(HealthListActivity.this, LoginActivity.class);
                startActivity(i);
            }

        }, this);

    }

    @OnClick(R.id.news_news_ll_return)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.news_news_ll_return:
                finish();
                break;
        }
    }
}
