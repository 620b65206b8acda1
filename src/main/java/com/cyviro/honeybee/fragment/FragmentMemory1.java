/*
 * Shows a paged list of "note" entries in a pull-to-refresh list and opens a tapped entry in
 * CommonWebActivity. getData sends an EntriesRequest with offset Index, page size 20 and the book
 * key stored under "setbookkey". Its success callback rebuilds or extends jadata and hands it to
 * the adapter. Index is the shared offset: onResume and a pull down reset it to 0 so the list
 * reloads, while a pull up continues after the entries already loaded. initview needs the views
 * bound in onCreateView.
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

public class FragmentMemory1 extends BaseFragment implements
        View.OnClickListener, MyListItemClickListener, LazyFragmentPagerAdapter.Laziable {
    @BindView(R.id.fragment_memory_tab1)
    PullToRefreshListView listview;
    @BindView(R.id.list_ivnodata)
    ImageView image;
    Unbinder unbinder;
    /**
     * This class's own copy of the host activity, separate from BaseFragment's private field, and
     * set before initview runs.
     */
    private Activity mactivity;
    private SingleLineTextAdapter adapter;
    private MemoryListTopNumListener memorycountlistener;
    private JSONArray jadata;
    /**
     * Offset sent with the next request, equal to the number of entries loaded; 0 means start from
     * the first page.
     */
    private int Index = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(
                R.layout.fragment_memory1_layout, container, false);
        unbinder = ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mactivity = getActivity();
        initview();
    }

    private void initview() {
        jadata = new JSONArray();
        listview.setMode(PullToRefreshBase.Mode.BOTH);
        // The adapter starts with an empty array; getData later passes the loaded array through
        // setJadata.
        adapter = new SingleLineTextAdapter(
                mactivity, jadata, this, 3);
        listview.setAdapter(adapter);
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Resetting first makes the success callback replace jadata instead of appending
                // to it.
                Index = 0;
                getData();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Index is kept, so the request asks for the entries after those already shown.
                getData();
            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // List positions run one ahead of jadata, hence i - 1. optJSONObject returns null
                // outside the array, so a tap on a position with no entry does nothing.
                JSONObject jsonObject = jadata.optJSONObject(i - 1);
                if (jsonObject != null) {
                    SharedPreferencesUtil mSharedpreferences = SharedPreferencesUtil.init();
                    // The stored login id, or an empty string if none is stored.
                    String id = mSharedpreferences.getString("loginid", "");
                    Intent intent = new Intent(view.getContext(), CommonWebActivity.class);

                    // A field missing from the item becomes an empty value in this string.
                    String param = "cg://app.example/page/citiao?itemid="+jsonObject.optString("id","")+"&id="+id+"&book_id="+jsonObject.optString("book_id","")+"&chapter_id="+jsonObject.optString("chapter_id","")+"";
                    intent.putExtra("param", param);
                    view.getContext().startActivity(intent);
                }
            }
        });

    }

    public void getData() {

        SharedPreferencesUtil shared = SharedPreferencesUtil.init();
        String bookkey = shared.getString("setbookkey", "");
        // Kept in baserequest so BaseFragment.onDestroy can stop it; each call replaces the stored
        // request. Index is read when the request is built.
        baserequest = new EntriesRequest("note", String.valueOf(Index),"20",bookkey, "",new RetrofitResultListener() {
            @Override
            public void onSuccess(JSONObject response) {
                if (response != null) {
                    String success = response.optString("success", "");
                    if ("true".equals(success)) {
                        // A first page replaces the array so old rows disappear; the new array
                        // reaches the adapter through setJadata below.
                        if (Index == 0) {
                            jadata = new JSONArray();
                        }
                        JSONArray jary = response.optJSONArray("data");
                        if (jary != null && jary.length() > 0) {
                            subArrayToArray(jary, jadata);
                            // Example: with 20 entries loaded, a page of 15 gives Index 35 for the
                            // next pull up; an empty page leaves Index as it is.
                            Index = jadata.length();
                        }
                        adapter.setJadata(jadata);
                        listview.onRefreshComplete();

                    } else {
                        // Any reply whose success field isn't "true" shows a one-button dialog
                        // with no listener and ends the refresh. A null response is ignored.
                        showDialog("请检查您的网络!", "确定", null);
                        listview.onRefreshComplete();
                    }
                }
            }

            @Override
            public void onError(Throwable throwable) {
                Logger.d("访问网络失败"+throwable.getMessage());
                listview.onRefreshComplete();
            }

            @Override
            public void onLogin() {
                // Finishes the host activity and starts LoginActivity from this fragment.
                mactivity.finish();
                Intent intent = new Intent(mactivity,LoginActivity.class);
                startActivity(intent);
            }
        }, mactivity);
    }
    /**
     * Appends each element of avg at the end of jarr and skips any element that put rejects.
     */
    protected void subArrayToArray(JSONArray avg, JSONArray jarr) {
        for (int i = 0; i < avg.length(); i++) {
            try {
                jarr.put(jarr.length(), avg.opt(i));
            } catch (JSONException e) {

            }
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }

    @Override
    public void clickitem(int id) {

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
        // Nulls the view fields set in onCreateView; a second unbind throws IllegalStateException.
        unbinder.unbind();
    }

    public void setCountListener(MemoryListTopNumListener mcountlistener) {
        memorycountlistener = mcountlistener;
    }
}
