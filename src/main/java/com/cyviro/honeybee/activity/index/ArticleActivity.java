/*
 * Shows a paged, pull-to-refresh list of articles for the category passed in the "position" extra,
 * and opens a tapped article in WebViewActivity. Pulling down, and every onResume, reset the
 * offset Index to 0 and reload. Pulling up requests the next page of 20 starting at the current
 * offset. Each NewsRequest response either replaces jadata (offset 0) or extends it, after which
 * Index becomes the number of items loaded and the adapter receives the array. A response asking
 * for login closes this screen and opens LoginActivity.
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

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cyviro.honeybee.R;
import com.cyviro.honeybee.activity.container.WebViewActivity;
import com.cyviro.honeybee.activity.login.LoginActivity;
import com.cyviro.honeybee.adapter.FragmentTab2Adapter;
import com.cyviro.honeybee.base.BaseListViewActivity;
import com.cyviro.honeybee.itf.RetrofitResultListener;
import com.cyviro.honeybee.net.retrofit.request.NewsRequest;
import com.cyviro.honeybee.net.volley.BaseRequest;
import com.orhanobut.logger.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleActivity extends BaseListViewActivity implements View.OnClickListener {

  @BindView(R.id.fragment_tab2_listview)
  PullToRefreshListView listview;
  @BindView(R.id.list_ivnodata)
  ImageView image;
  @BindView(R.id.layout_common_list_llreturn)
  LinearLayout ll;
  @BindView(R.id.layout_common_list_title_tv)
  TextView tvtitle;
  private JSONArray jadata;
  private FragmentTab2Adapter adapter;
  /**
   * Holds the start offset of the next page and equals jadata's length after each non-empty page.
   * For example it goes 0, then 20, then 40.
   */
  private int Index = 0;
  private String position = "";
  private String ctitle = "";

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.layout_article_list);
    ButterKnife.bind(this);
    position = getIntent().getStringExtra("position");
    ctitle = getIntent().getStringExtra("title");
    tvtitle.setText(ctitle);
    ll.setOnClickListener(this);
    // A missing extra becomes an empty string, so NewsRequest always gets a non-null category.
    if (position == null) {
      position = "";
    }
    initview();
  }

  private void initview() {
    jadata = new JSONArray();
    listview.setMode(PullToRefreshBase.Mode.BOTH);
    adapter = new FragmentTab2Adapter(this, jadata);
    listview.setAdapter(adapter);
    listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
      //刷新
      @Override
      public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        Index = 0;
        getData();
      }

      //加载更过
      @Override
      public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        getData();
      }
    });
    listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The offset of one accounts for the header row the pull-to-refresh list places above the
        // data, so row 1 maps to jadata[0]. Tapping the header gives index -1, for which
        // optJSONObject returns null, so nothing opens.
        JSONObject object = jadata.optJSONObject(position - 1);
        if (object != null) {
          Intent intent = new Intent(ArticleActivity.this, WebViewActivity.class);
          intent.putExtra("title", object.optString("title"));
          String articleId = object.optString("id");
          // The article page url is the host plus the article id. A missing id yields an empty
          // string here.
          intent.putExtra("url", BaseRequest.HOST + "api/v1/showarticle/" + articleId);
          startActivity(intent);
        }
      }
    });
  }

  /**
   * 分页查询文章列表
   */
  public void getData() {
    // The offset and the fixed page size of 20 are sent as strings. The request is stored in
    // baserequest from the base activity.
    baserequest = new NewsRequest(position, String.valueOf(Index), "20", new RetrofitResultListener() {
      @Override
      public void onSuccess(JSONObject data) {
        if (data != null) {
          if ("true".equals(data.optString("success", ""))) {
            // An offset of 0 means a fresh load, so a new array replaces the old results. The
            // adapter gets the new array a few lines below.
            if (Index == 0) {
              jadata = new JSONArray();
            }
            JSONArray jadatatmp = data.optJSONArray("data");
            // An empty page leaves Index unchanged, so pulling up again asks for the same offset.
            if (jadatatmp != null && jadatatmp.length() > 0) {
              subArrayToArray(jadatatmp, jadata);
              Index = jadata.length();
            }
            adapter.setJadata(jadata);
            listview.onRefreshComplete();
          } else {
            showDialog("请检查您的网络!", "确定", null);
            listview.onRefreshComplete();
          }
        }
      }

      @Override
      public void onError(Throwable e) {
        Logger.d("访问网络失败"+e.getMessage());
        listview.onRefreshComplete();
      }

      @Override
      public void onLogin() {
        finish();
        Intent intent = new Intent(ArticleActivity.this, LoginActivity.class);
        startActivity(intent);
      }
    }, this);
  }
  /**
   * 子集合到总集合
   */
  @Override
  protected void subArrayToArray(JSONArray Tmp, JSONArray jadata) {
    // Appends each element at the current end. For example, with jadata at length 20 and a page of
    // 5, the elements go to indexes 20 through 24. An element whose put fails is skipped.
    for (int i = 0; i < Tmp.length(); i++) {
      try {
        jadata.put(jadata.length(), Tmp.opt(i));
      } catch (JSONException e) {
      }
    }
  }
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.layout_common_list_llreturn:
        finish();
        break;
      default:
        break;
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Resuming always restarts from the first page, so returning from an article reloads the list
    // from the top.
    Index = 0;
    getData();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }
}
