/*
 * Same screen logic as FragmentMemory1, but its EntriesRequest passes an empty type, and it uses
 * its own layout and adapter argument. getData fetches 20 entries from offset Index for the stored
 * book key and merges them into jadata. A pull down or onResume resets Index to 0 to reload, and a
 * pull up continues after the loaded entries. A tapped row opens CommonWebActivity with a string
 * built from the row and the stored login id.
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

public class FragmentMemory2 extends BaseFragment implements
        View.OnClickListener, MyListItemClickListener, LazyFragmentPagerAdapter.Laziable {

    @BindView(R.id.fragment_memory_tab2)
    PullToRefreshListView listview;
    @BindView(R.id.list_ivnodata)
    ImageView image;
    Unbinder unbinder;
    /**
     * The host activity, held in this class's own field and set before initview uses it.
     */
    private Activity mactivity;
    private SingleLineTextAdapter adapter;
    private MemoryListTopNumListener memorycountlistener;
    private JSONArray jadata;
    /**
     * Offset for the next request, equal to the number of loaded entries; 0 reloads from the
     * start.
     */
    private int Index = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(
                R.layout.fragment_memory2_layout, container, false);
        unbinder = ButterKnife.bind(this,root);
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
        // The adapter begins with an empty array and receives the loaded one through setJadata.
        adapter = new SingleLineTextAdapter(
                mactivity, jadata, this, 4);
        listview.setAdapter(adapter);
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // With Index at 0, the next success drops the old rows instead of appending.
                Index = 0;
                getData();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Index is left alone, so the request fetches the entries after the current ones.
                getData();
            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // jadata index is the list position minus one; any position outside the array
                // yields null and is ignored.
                JSONObject jsonObject = jadata.optJSONObject(i - 1);
                if (jsonObject != null) {
                    SharedPreferencesUtil mSharedpreferences = SharedPreferencesUtil.init();
                    String id = mSharedpreferences.getString("loginid", "");
                    Intent intent = new Intent(view.getContext(), CommonWebActivity.class);

                    // Missing id, book_id or chapter_id fields, or a missing login id, become
                    // empty values here.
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
        // The first argument is empty here, unlike FragmentMemory1's "note". The request is stored
        // for onStop in BaseFragment.onDestroy, and Index is read when the request is built.
        baserequest = new EntriesRequest("", String.valueOf(Index),"20",bookkey, "",new RetrofitResultListener() {
            @Override
            public void onSuccess(JSONObject response) {
                if (response != null) {
                    String success = response.optString("success", "");
                    if ("true".equals(success)) {
                        // Replacing the array on a first page discards the rows shown before the
                        // reload.
                        if (Index == 0) {
                            jadata = new JSONArray();
                        }
                        JSONArray jary = response.optJSONArray("data");
                        if (jary != null && jary.length() > 0) {
                            subArrayToArray(jary, jadata);
                            // Example: 40 entries loaded plus a page of 20 gives Index 60; an
                            // empty page keeps Index unchanged.
                            Index = jadata.length();
                        }
                        adapter.setJadata(jadata);
                        listview.onRefreshComplete();

                    } else {
                        // A reply without success "true" shows a one-button dialog and stops the
                        // refresh; a null response does nothing.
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
                // Finishes the host activity, then opens LoginActivity.
                mactivity.finish();
                Intent intent = new Intent(mactivity,LoginActivity.class);
                startActivity(intent);
            }
        }, mactivity);
    }
    /**
     * Appends avg's elements after the last element of jarr and drops any element that put
     * rejects.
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
        // Resuming always reloads from offset 0.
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
        // Nulls the bound views; calling unbind again throws IllegalStateException.
        unbinder.unbind();
    }

    public void setCountListener(MemoryListTopNumListener mcountlistener) {
        memorycountlistener = mcountlistener;
    }
}
