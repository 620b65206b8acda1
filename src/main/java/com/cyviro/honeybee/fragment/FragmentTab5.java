/*
 * Shows a pageable list of books that can be filtered by price through a drop-down menu and bought
 * by tapping a row. Views are bound in onCreateView, and onActivityCreated then wires the list,
 * the refresh callbacks and the price filter. onResume, a pull-down, a filter change or a
 * successful purchase resets the paging offset to 0 and calls getdata. getdata's callback rebuilds
 * or extends basejadata and hands it to the adapter. A row tap reaches clickitem, which posts a
 * purchase request with that row's book id and reloads the list when the purchase succeeds.
 */
package com.cyviro.honeybee.fragment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cyviro.honeybee.R;
import com.cyviro.honeybee.activity.container.CommonWebActivity;
import com.cyviro.honeybee.activity.login.LoginActivity;
import com.cyviro.honeybee.activity.shuaixuan.ListDropDownAdapter;
import com.cyviro.honeybee.adapter.BookListAdapter;
import com.cyviro.honeybee.base.BaseFragment;
import com.cyviro.honeybee.itf.MyListItemClickListener;
import com.cyviro.honeybee.itf.RetrofitResultListener;
import com.cyviro.honeybee.net.retrofit.request.BookListRequest;
import com.cyviro.honeybee.net.retrofit.request.BuyBookRequest;
import com.cyviro.honeybee.net.retrofit.request.GetDictsRequest;
import com.cyviro.honeybee.util.Constant;
import com.cyviro.honeybee.util.SharedPreferencesUtil;
import com.cyviro.honeybee.util.Tools;
import com.orhanobut.logger.Logger;
import com.yyydjk.library.DropDownMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentTab5 extends BaseFragment implements MyListItemClickListener {

    Unbinder unbinder;
    private Activity mactivity;
    @BindView(R.id.dropDownMenu)
    DropDownMenu mDropDownMenu;
    @BindView(R.id.perihery_title_tv)
    TextView title;
    @BindView(R.id.publics_list_listview)
    PullToRefreshListView listview;
    private PullToRefreshListView baselistview;
    private BookListAdapter madapter;
    protected JSONArray basejadata;
    private List<View> popupViews = new ArrayList<>();
    private ListDropDownAdapter type1adapter;
    private ListDropDownAdapter type2adapter;
    private JSONArray jatype1 = new JSONArray();
    private String typeheader[] = {"全部"};
    private List<String> type1 = new ArrayList<>();
    private List<String> type2 = new ArrayList<>();
    @BindView(R.id.common_llright)
    LinearLayout llright;
    @BindView(R.id.common_tv_right)
    TextView tvright;

    private String curbook_price = "";
    private String curbook_typeid = "";

    /**
     * Paging offset sent with each list request: 0 means start over, otherwise it equals the
     * number of rows already loaded.
     */
    private int Index = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_main_tab, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mactivity = getActivity();
        initView();
    }

    /**
     * Creates an empty row array and enables both pull directions (Mode.BOTH), so pull-down
     * reloads and pull-up loads the next page.
     */
    protected void initListView(PullToRefreshListView baselistview) {
        basejadata = new JSONArray();
        this.baselistview = baselistview;
        this.baselistview.setMode(PullToRefreshBase.Mode.BOTH);
    }

    /**
     * Appends every element of the source to the end of the target, because put at index
     * targetarray.length() extends the array by one.
     */
    protected void subArrayToArray(JSONArray sourcearray, JSONArray targetarray) {
        for (int i = 0; i < sourcearray.length(); i++) {
            try {
                targetarray.put(targetarray.length(), sourcearray.opt(i));
            } catch (JSONException ignored) {
            }
        }
    }

    private void initView() {
        initListView(listview);
        // The adapter gets this fragment as its MyListItemClickListener, which is how row taps
        // reach clickitem.
        madapter = new BookListAdapter(mactivity, basejadata, this);
        listview.setAdapter(madapter);
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts from offset 0, so getdata replaces the rows; pull-up keeps
                // Index and appends the next page.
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

            }
        });

        // Price filter options: position 0 clears the filter, 1 maps to "vip" and 2 maps to "free"
        // in the item-click handler below.
        type2.add("全部");
        type2.add("收费");
        type2.add("免费");
        final ListView view2 = new ListView(mactivity);
        view2.setDividerHeight(0);
        type2adapter = new ListDropDownAdapter(mactivity, type2);
        view2.setAdapter(type2adapter);
        popupViews.add(view2);

        view2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                type2adapter.setCheckItem(i);
                mDropDownMenu.setTabText(type2.get(i));
                // Example: tapping "免费" (i == 2) sets curbook_price to "free", resets Index to 0
                // and reloads the list from the first row with that filter.
                if (i == 0) {
                    curbook_price = "";
                } else if (i == 1) {
                    curbook_price = "vip";
                } else if (i == 2) {
                    curbook_price = "free";
                }
                Index = 0;
                getdata();
                mDropDownMenu.closeMenu();
            }
        });

        // Placeholder content for the menu, given zero height so it takes up no room under the
        // menu.
        final TextView contentView = new TextView(mactivity);
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contentView.setHeight(0);
        contentView.setGravity(Gravity.CENTER);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

        // One header tab ("全部") paired with the single price popup list; the tab text changes to
        // the chosen option on selection.
        mDropDownMenu.setDropDownMenu(Arrays.asList(typeheader), popupViews, contentView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reapplies the saved type key and label from shared preferences and reloads
        // from the first page.
        Constant.BOOKLIST_ISFROM_INDEX = 1;
        String tmpvalue = SharedPreferencesUtil.init().getString("settypevalue", "");
        String tmpkey = SharedPreferencesUtil.init().getString("settypekey", "");
        if (!Tools.isEmptyString(tmpvalue)) {
            tvright.setText(tmpvalue);
        }
        if (!Tools.isEmptyString(tmpkey)) {
            curbook_typeid = tmpkey;
        }
        Index = 0;
        getdata();
    }


    @OnClick({R.id.common_llright})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.common_llright:
                String tmpvalue = SharedPreferencesUtil.init().getString("settypevalue", "");
                String tmpkey = SharedPreferencesUtil.init().getString("settypekey", "");

                Intent intent = new Intent(view.getContext(), CommonWebActivity.class);
                String key = "cg://cyviro.com/page/";
                key += "questAsk";
                intent.putExtra("param", key);
                intent.putExtra("pagetype", 126);
                view.getContext().startActivity(intent);

                break;
        }
    }

    /**
     * Requests the "book_type" dictionary and builds a list headed by "全部", followed by each
     * entry's "value" string, using an empty string for entries that are not objects; the list is
     * only replaced when the response reports success and has at least one entry.
     */
    public void getDicts() {
        baserequest = new GetDictsRequest("book_type", new RetrofitResultListener() {
            @Override
            public void onSuccess(JSONObject jdata) {
                if (jdata != null && "true".equals(jdata.optString("success", ""))) {
                    jatype1 = jdata.optJSONArray("data");
                    if (jatype1 != null && jatype1.length() > 0) {
                        type1 = new ArrayList<>();
                        type1.add("全部");
                        for (int i = 0; i < jatype1.length(); i++) {
                            JSONObject jtmp = jatype1.optJSONObject(i);
                            String tmpname = "";
                            if (jtmp != null) {
                                tmpname = jtmp.optString("value");
                            }
                            type1.add(tmpname);
                        }
                        type1adapter.setList(type1);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                Logger.d("访问网络失败" + e.getMessage());
            }

            @Override
            public void onLogin() {
                //token失效
                Intent intent = new Intent(mactivity, LoginActivity.class);
                startActivity(intent);
            }
        }, mactivity);
    }

    public void getdata() {

        // Requests 20 rows starting at Index, filtered by the current type id and price value; an
        // empty filter string leaves that filter out.
        baserequest = new BookListRequest(String.valueOf(Index), "20", curbook_typeid, curbook_price, new RetrofitResultListener() {

            @Override
            public void onSuccess(JSONObject jdata) {
                if (jdata != null) {
                    if ("true".equals(jdata.optString("success", ""))) {
                        // A first-page load replaces the rows with a fresh array, while later
                        // pages append to the existing one.
                        if (Index == 0) {
                            basejadata = new JSONArray();
                        }

                        JSONArray tmpjalistdata = jdata.optJSONArray("data");
                        if (tmpjalistdata != null && tmpjalistdata.length() > 0) {
                            subArrayToArray(tmpjalistdata, basejadata);
                            // Example: after a first page of 20 rows Index becomes 20, so the next
                            // pull-up asks for offset "20"; an empty page leaves Index unchanged.
                            Index = basejadata.length();
                        }

                        // The adapter must be given the array again, since a first-page load has
                        // replaced basejadata with a new object.
                        madapter.setJadata(basejadata);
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
                //token失效
                Intent intent = new Intent(mactivity, LoginActivity.class);
                startActivity(intent);
            }
        }, mactivity);
    }

    @Override
    public void clickitem(int pos) {
        // The position indexes straight into the loaded rows; a missing row or a row without an
        // "id" is handled without a crash, the latter by buying with an empty id.
        JSONObject jtmpbook = basejadata.optJSONObject(pos);
        if (jtmpbook != null) {
            String tmpbookid = jtmpbook.optString("id", "");
            buyBook(tmpbookid);
        }
    }

    public void buyBook(String bookid) {
        // Three outcomes: success shows the message and reloads from the first page; failure
        // without "data" shows the message in a dialog; failure with "data" shows the message and
        // opens the "chongzhi" web page.
        baserequest = new BuyBookRequest(bookid, new RetrofitResultListener() {
            @Override
            public void onSuccess(JSONObject jdata) {
                if (jdata != null) {
                    if ("true".equals(jdata.optString("success", ""))) {
                        showToast(jdata.optString("message", ""));
                        Index = 0;
                        getdata();
                    } else if (jdata.opt("data") == null) {
                        showDialog(jdata.optString("message", ""), "确定", null);
                    } else {
                        showToast(jdata.optString("message", ""));

                        Intent intent = new Intent(mactivity, CommonWebActivity.class);
                        String key = "cg://cyviro.com/page/";
                        key += "chongzhi";
                        intent.putExtra("param", key);
                        mactivity.startActivity(intent);
                    }
                }

            }

            @Override
            public void onError(Throwable e) {
                Logger.d("访问网络失败" + e.getMessage());
            }

            @Override
            public void onLogin() {
                //token失效
                Intent intent = new Intent(mactivity, LoginActivity.class);
                startActivity(intent);
            }
        }, mactivity);
    }

    // Hands the charge JSON to the app's WXPayEntryActivity.
    private void pay(String jsonCharge) {
        Intent intent = new Intent();
        String packageName = mactivity.getPackageName();
        ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
        intent.setComponent(componentName);
        intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", jsonCharge);
        // The result returns to this fragment with request code 100.
        startActivityForResult(intent, 100);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the ButterKnife bindings made in onCreateView.
        unbinder.unbind();
        mactivity = getActivity();
    }
}
