/*
 * Shows a paged, pull-to-refresh list of papers of type "2" under an image banner, and opens a web
 * page for the tapped paper. onCreate binds the views, and initView wires up the adapter, the
 * refresh and click listeners, and starts the banner request. onResume then loads the first page,
 * and each pull-up appends the next one. Index holds how many rows are loaded and is sent as the
 * first paging argument, while the inherited basejadata holds the rows shared with the adapter.
 * Both network requests are stored in the inherited baserequest field, so the later one replaces
 * the earlier.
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
import com.cyviro.honeybee.activity.container.CommonWebActivity;
import com.cyviro.honeybee.activity.container.WebViewActivity;
import com.cyviro.honeybee.activity.login.LoginActivity;
import com.cyviro.honeybee.adapter.SingleLineTextAdapter;
import com.cyviro.honeybee.base.BaseListViewActivity;
import com.cyviro.honeybee.itf.MyListItemClickListener;
import com.cyviro.honeybee.itf.RetrofitResultListener;
import com.cyviro.honeybee.net.retrofit.request.BannnerRequest;
import com.cyviro.honeybee.net.retrofit.request.PagersRequest;
import com.cyviro.honeybee.util.Tools;
import com.cyviro.honeybee.view.ImageCycleView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrueProblemListActivity extends BaseListViewActivity implements MyListItemClickListener {


    /**
     * Number of rows loaded so far. At 0 the next response replaces the list instead of appending
     * to it. It is sent as the first paging argument, so after a first page of 20 rows the next
     * pull-up sends "20".
     */
    private int Index = 0;

    private JSONObject params = new JSONObject();
    @BindView(R.id.layout_common_list_llreturn)
    LinearLayout ll;

    @BindView(R.id.layout_common_list_title_tv)
    TextView tvtitle;

    @BindView(R.id.ad_view)
    ImageCycleView mAdView;

    private SingleLineTextAdapter adapter1;
    @BindView(R.id.publics_list_ivnodata)
    ImageView ivnodataimage;
    @BindView(R.id.publics_list_listview)
    PullToRefreshListView listview;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.trueproblem_list);

        // Views must be bound before initView runs, because it uses mAdView, listview and tvtitle.
        ButterKnife.bind(this);


        this.initView();

    }

    private void initView() {
        mAdView.setFocusable(true);
        mAdView.setFocusableInTouchMode(true);
        mAdView.requestFocus();
        this.initListView(listview);
        this.initByPageType();


        // Pull-down restarts from the first page by clearing Index. Pull-up keeps Index, so the
        // request continues after the rows already loaded.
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
                // The click position is one ahead of the data index, so position 1 maps to row 0.
                // opt returns null for an out-of-range index such as -1, and the null check then
                // skips the click.
                JSONObject jitem = (JSONObject) TrueProblemListActivity.this.basejadata.opt(position - 1);
                if (jitem != null && TrueProblemListActivity.this.params != null) {
                    String paper_id = jitem.optString("id", "");


                    Intent intent = new Intent(TrueProblemListActivity.this, CommonWebActivity.class);
                    // The tapped row's id goes into the page parameter as its id query value; a
                    // row without an id gives an empty value.
                    intent.putExtra("param", "cg://company.example/page/" + "tileizhenghe" + "?id=" + paper_id);
                    intent.putExtra("pagetype", 55);

                    startActivity(intent);

                }
            }
        });



        this.getBannerInfo();
    }

    public void initByPageType() {

        // The adapter gets basejadata now, but a response may swap in a new array, which is why
        // getPagerIdToPager hands it over again with setJadata.
        adapter1 = new SingleLineTextAdapter(this, basejadata, TrueProblemListActivity.this, 9);
        listview.setAdapter(adapter1);
       if (!Tools.isEmptyString("真题列表")){
           tvtitle.setText("真题列表");
       }else {
           tvtitle.setText(Tools.getAppName(this));
       }


    }


    @Override
    protected void onResume() {
        super.onResume();
        // Because onResume follows onCreate, this also does the initial load. It reloads from the
        // first page each time the screen returns, for example after viewing a paper.
        Index = 0;
        TrueProblemListActivity.this.getdata();

    }

    public void getdata() {

        // Always asks for type "2" with no line type or group, and the response handler only acts
        // on type "2".
        this.getPagerIdToPager("2", "", "");


    }

    //按类型分页获取列表数据
    public void getPagerIdToPager(final String type, String linetype, String groupid) {

        // Asks for 20 rows, passing Index first. type is final so the callback can test it.
        baserequest = new PagersRequest(String.valueOf(Index), "20", type, linetype, groupid, new RetrofitResultListener() {

            @Override
            public void onSuccess(JSONObject jobj) {


                if (jobj != null) {
                    if ("true".equals(jobj.optString("success", ""))) {

                        if ("2".equals(type)) {

                            // A first-page response starts a fresh array, dropping the rows from
                            // earlier loads.
                            if (Index == 0) {
                                basejadata = new JSONArray();

                            }
                            JSONArray jdata = jobj.optJSONArray("data");
                            if (jdata != null && jdata.length() > 0) {
                                TrueProblemListActivity.this.subArrayToArray(jdata, basejadata);
                                // Index follows the total loaded. An empty page leaves it
                                // unchanged, so the next pull-up sends the same request again.
                                Index = basejadata.length();

                            }


                            // Needed because basejadata may have been replaced above.
                            TrueProblemListActivity.this.adapter1.setJadata(basejadata);

                            // Stops the pull-to-refresh indicator started by the gesture.
                            listview.onRefreshComplete();
                        }

                    } else {


                        // A response whose success field is not "true" shows a network dialog and
                        // still stops the refresh indicator for type "2".
                        showDialog("请检查您的网络!", "确定", null);
                        if ("2".equals(type)) {
                            listview.onRefreshComplete();
                        }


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
                // The screen closes before login opens, so going back from login does not return
                // here.
                TrueProblemListActivity.this.finish();
                Intent in = new Intent(TrueProblemListActivity.this, LoginActivity.class);
                startActivity(in);
            }
        }, this);

    }


    public void getBannerInfo() {


        // Fetches the banner entries for "subject". Each entry's img and url go into two lists at
        // the same index, so a click position in the banner picks the matching link.
        baserequest = new BannnerRequest("subject", new RetrofitResultListener() {



            @Override
            public void onSuccess(JSONObject jobj) {


                if (jobj != null) {
                    if ("true".equals(jobj.optString("success", ""))) {


                        JSONArray jarray = jobj.optJSONArray("data");

                        final ArrayList<String> imgRsId = new ArrayList<>();
                        final List<String> links = new ArrayList<>();


                        // With no entries the banner is left as it was.
                        if (jarray != null && jarray.length() > 0) {
                            for (int i = 0; i < jarray.length(); i++) {

                                imgRsId.add(((JSONObject) jarray.opt(i)).optString("img"));
                                links.add(((JSONObject) jarray.opt(i)).optString("url"));
                            }

                            mAdView.setImageResources(imgRsId, new ImageCycleView.ImageCycleViewListener() {
                                @Override
                                public void onImageClick(int position, View imageView) {
                                    // Entries with an empty url open nothing.
                                    if (!Tools.isEmptyString(links.get(position))) {

                                        Intent in = new Intent(TrueProblemListActivity.this, WebViewActivity.class);
                                        // The web page is titled with the app name.
                                        in.putExtra("title", getResources().getString(R.string.app_name));
                                        in.putExtra("url", links.get(position));
                                        startActivity(in);
                                    }

                                }

                                @Override
                                public void displayImage(String imageURL, ImageView imageView) {
                                    ImageLoader.getInstance().displayImage(imageURL, imageView);// 使用ImageLoader加载图片
                                }
                            });

                        }


                    } else {


                        showDialog("请检查您的网络!", "确定", null);


                    }
                }

            }

            @Override
            public void onError(Throwable e) {

                Logger.d("访问网络失败" + e.getMessage());
            }

            @Override
            public void onLogin() {
                TrueProblemListActivity.this.finish();
                Intent in = new Intent(TrueProblemListActivity.this, LoginActivity.class);
                startActivity(in);
            }
        }, this);

    }

    /**
     * Tapping the return bar closes the screen.
     */
    @OnClick({R.id.layout_common_list_llreturn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.layout_common_list_llreturn:
                finish();
                break;
        }
    }

    @Override
    public void clickitem(int position) {

    }

    public void setNoDataImage() {

        //与0比 判断无数据情况

        if (Index == 0 && basejadata != null && basejadata.length() == 0) {

            // Shown only when no rows have been loaded at all.
            ivnodataimage.setVisibility(View.VISIBLE);
        }

    }
}
