/*
 * Shows a paged list of books from the server, with a dropdown that filters by price and a book
 * type that is read back from shared preferences each time the screen resumes. onCreate binds the
 * views and builds the list, refresh listeners and dropdown. onResume then loads the first page.
 * getdata sends Index, curbook_typeid and curbook_price, and stores results in the inherited
 * basejadata array. A row tap reaches clickitem, which calls buyBook; a successful purchase resets
 * Index and calls getdata again. Every path that changes a filter sets Index back to 0 before
 * fetching, so the list is rebuilt rather than appended.
 */
package com.cyviro.honeybee.activity.index;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cyviro.honeybee.R;
import com.cyviro.honeybee.activity.HomeActivity;
import com.cyviro.honeybee.activity.container.CommonWebActivity;
import com.cyviro.honeybee.activity.login.LoginActivity;
import com.cyviro.honeybee.activity.shuaixuan.ListDropDownAdapter;
import com.cyviro.honeybee.adapter.BookListAdapter;
import com.cyviro.honeybee.base.BaseListViewActivity;
import com.cyviro.honeybee.itf.MyListItemClickListener;
import com.cyviro.honeybee.itf.RetrofitResultListener;
import com.cyviro.honeybee.net.retrofit.request.BookListRequest;
import com.cyviro.honeybee.net.retrofit.request.BuyBookRequest;
import com.cyviro.honeybee.net.retrofit.request.GetDictsRequest;
import com.cyviro.honeybee.util.SharedPreferencesUtil;
import com.cyviro.honeybee.util.Tools;
import com.orhanobut.logger.Logger;
import com.yyydjk.library.DropDownMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookListActivity extends BaseListViewActivity implements MyListItemClickListener {
    /**
     * Raw dictionary entries returned by getDicts; the "value" field of each one becomes a label
     * in type1.
     */
    private JSONArray jatype1 = new JSONArray();
    /**
     * Offset of the next page sent to the server. 0 means "start over", which also makes getdata
     * replace basejadata instead of appending to it.
     */
    private int Index = 0;
    private String curbook_typeid = ""; //用来获取服务器数据的参数
    /**
     * Price filter sent with each request: "" for all, "vip" for paid, "free" for free, set from
     * the dropdown position.
     */
    private String curbook_price = "";
    /**
     * One tab header, matching the single popup list (view2) that initView adds to popupViews.
     */
    private String[] typeheader = {"全部"};

    private ListDropDownAdapter type1adapter;
    private ListDropDownAdapter type2adapter;
    private List<String> type1 = new ArrayList<>();
    private List<String> type2 = new ArrayList<>();
    private List<View> popupViews = new ArrayList<>();

    @BindView(R.id.perihery_title_tv)
    TextView title;
    @BindView(R.id.dropDownMenu)
    DropDownMenu mDropDownMenu;
    @BindView(R.id.publics_list_listview)
    PullToRefreshListView listview;
    @BindView(R.id.common_llright)
    LinearLayout llright;
    @BindView(R.id.common_tv_right)
    TextView tvright;

    private BookListAdapter madapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        title.setText("考点");
        initListView(listview);
        // The adapter shares basejadata and gets this activity as its MyListItemClickListener,
        // which is how row taps reach clickitem.
        madapter = new BookListAdapter(this, basejadata,this);
        listview.setAdapter(madapter);
        // Pull-down resets Index so the first page replaces the list. Pull-up keeps Index, so the
        // next page is requested from the current end of the list.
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
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            }
        });

        // The order of these labels must match the position branches in the click listener below:
        // 0 is all, 1 is paid, 2 is free.
        type2.add("全部");
        type2.add("收费");
        type2.add("免费");

        final ListView view2 = new ListView(this);
        view2.setDividerHeight(0);
        type2adapter = new ListDropDownAdapter(this, type2);
        view2.setAdapter(type2adapter);
        popupViews.add(view2);
        // Choosing an entry marks it, shows it as the tab text and maps the position to
        // curbook_price. Index is reset before getdata so the filtered result replaces the old
        // list, and then the menu closes.
        view2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                type2adapter.setCheckItem(position);
                mDropDownMenu.setTabText(type2.get(position));
                if (position == 0) {
                    curbook_price = "";
                } else if (position == 1) {
                    curbook_price = "vip";
                } else if (position == 2) {
                    curbook_price = "free";
                }
                Index = 0;
                getdata();
                mDropDownMenu.closeMenu();
            }
        });

        //init dropdownview
        TextView contentView2 = new TextView(this);
        contentView2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The dropdown's content view is given zero height so it takes up no visible space under
        // the tab.
        contentView2.setHeight(0);
        contentView2.setGravity(Gravity.CENTER);
        contentView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        mDropDownMenu.setDropDownMenu(Arrays.asList(typeheader), popupViews, contentView2);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Type label and key are saved in preferences under settypevalue and settypekey. Empty
        // values leave the current header text and curbook_typeid unchanged. onResume also runs
        // after onCreate, so this is where the first page is loaded.
        String gettypevalue = SharedPreferencesUtil.init().getString("settypevalue", "");
        String gettypekey = SharedPreferencesUtil.init().getString("settypekey", "");
        if (!Tools.isEmptyString(gettypevalue)) {
            tvright.setText(gettypevalue);
        }
        if (!Tools.isEmptyString(gettypekey)) {
            curbook_typeid = gettypekey;
        }
        Index = 0;
        getdata();
    }

    @Override
    public void onBackPressed() {
        // An open dropdown is closed first, so back only leaves the screen when no menu is
        // showing.
        if (mDropDownMenu.isShowing()) {
            mDropDownMenu.closeMenu();
        } else {
            super.onBackPressed();
        }
    }


    /**
     * The back key is consumed here: it closes an open dropdown, or else opens HomeActivity and
     * finishes this screen. Other keys return false without calling super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // An open dropdown is closed first, as onBackPressed does.
                if (mDropDownMenu.isShowing()) {
                    mDropDownMenu.closeMenu();
                    return true;
                }
                startActivity(new Intent(this, HomeActivity.class));
                finish();
                return true;
            default:
                return false;
        }
    }

    /**
     * Return opens HomeActivity and finishes, like the back key. The right header area opens
     * CommonWebActivity with a page parameter built from a fixed prefix plus "questAsk", and with
     * pagetype 126.
     */
    @OnClick({R.id.common_llright, R.id.waimai_title_ll_return})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.waimai_title_ll_return:
                startActivity(new Intent(this, HomeActivity.class));
                finish();
                break;
            case R.id.common_llright:
                SharedPreferencesUtil.init().getString("settypevalue","");
                SharedPreferencesUtil.init().getString("settypekey","");
                String params = "cg://app.example/page/" + "questAsk";
                Intent intent = new Intent(view.getContext(), CommonWebActivity.class);
                intent.putExtra("param", params);
                intent.putExtra("pagetype", 126);
                view.getContext().startActivity(intent);
                break;
        }
    }

    /**
     * Requests the "book_type" dictionary. On success, type1 is rebuilt as "全部" followed by each
     * entry's "value", with "" for an entry that is not an object, and handed to type1adapter. An
     * empty or missing data array leaves type1 as it was.
     */
    public void getDicts() {
        baserequest = new GetDictsRequest("book_type", new RetrofitResultListener() {
            @Override
            public void onSuccess(JSONObject object) {
                if (object!=null) {
                    if ("true".equals(object.optString("success",""))) {
                        jatype1 = object.optJSONArray("data");
                        if (jatype1!=null
                                &&jatype1.length()>0) {
                            type1 = new ArrayList<>();
                            type1.add("全部");
                            for (int i=0;i<jatype1.length();i++) {
                                JSONObject jo = jatype1.optJSONObject(i);
                                String typevalue = "";
                                if (jo!=null) {
                                    typevalue = jo.optString("value");
                                }
                                type1.add(typevalue);
                            }
                            type1adapter.setList(type1);
                        }

                    }

                }
            }

            @Override
            public void onError(Throwable e) {
                Logger.d("访问网络失败" + e.getMessage());
            }

            @Override
            public void onLogin() {
                finish();
                Intent i = new Intent(BookListActivity.this, LoginActivity.class);
                startActivity(i);
            }

        }, this);
    }


    /**
     * Requests 20 items starting at offset Index, filtered by curbook_typeid and curbook_price.
     * For example, the first call sends offset 0 and gets 20 items, so Index becomes 20. A pull-up
     * then sends offset 20 and gets 5 more, so Index becomes 25. An empty page leaves Index
     * unchanged, so the next pull-up asks for the same offset.
     */
    public void getdata() {
        baserequest = new BookListRequest(String.valueOf(Index),
                "20",
                curbook_typeid,
                curbook_price,
                new RetrofitResultListener() {
            @Override
            public void onSuccess(JSONObject object) {
                if (object!=null) {
                    if ("true".equals(object.optString("success",""))) {
                        if (Index == 0) {
                            basejadata = new JSONArray();
                        }
                        JSONArray ja = object.optJSONArray("data");
                        if (ja != null && ja.length() > 0) {
                            // Index is taken from the array's length after this call, so it stays
                            // equal to the number of rows held.
                            subArrayToArray(ja,basejadata);
                            Index = basejadata.length();
                        }
                        // The adapter is given the array again because basejadata is a new
                        // instance whenever Index was 0.
                        madapter.setJadata(basejadata);
                        listview.onRefreshComplete();
                    } else {
                        // A response whose success flag is not "true" is shown as a network
                        // dialog, and the refresh spinner is still stopped.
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
                Intent i = new Intent(BookListActivity.this, LoginActivity.class);
                startActivity(i);
            }

        }, this);
    }

    @Override
    public void clickitem(int pos) {
        // pos indexes basejadata directly. optJSONObject returns null for a position out of range
        // or a non-object entry, so such a tap does nothing. A missing "id" is sent as "".
        JSONObject jo = basejadata.optJSONObject(pos);
        if (jo!=null) {
            String bookid = jo.optString("id","");
            buyBook(bookid);
        }
    }

    /**
     * Attempts to buy a book. On success the server message is toasted and the list reloads from
     * offset 0. A failure that carries a "data" value toasts the message and opens the "chongzhi"
     * web page. Any other failure shows the message in a dialog. Network errors are only logged.
     */
    public void buyBook(String bookid) {
        baserequest = new BuyBookRequest(bookid
        , new RetrofitResultListener() {
            @Override
            public void onSuccess(JSONObject object) {
                if (object!=null) {
                    if ("true".equals(object.optString("success",""))) {
                        showToast(object.optString("message",""));
                        //重新取一下列表，刷新一下列表
                        Index = 0;
                        getdata();
                    } else {
                        // opt returns null only when the key is absent. A JSON null comes back as
                        // JSONObject.NULL, which is non-null, so it also takes the web-page
                        // branch.
                        if (object.opt("data")!=null) {
                            showToast(object.optString("message",""));
                            Intent intent = new Intent(BookListActivity.this, CommonWebActivity.class);
                            String params = "cg://app.example/page/" + "chongzhi";
                            intent.putExtra("param", params);
                            startActivity(intent);
                        } else {
                            showDialog(object.optString("message",""));
                        }

                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                Logger.d("访问网络失败" + e.getMessage());
            }

            @Override
            public void onLogin() {
                finish();
                Intent i = new Intent(BookListActivity.this, LoginActivity.class);
                startActivity(i);
            }

        }, this);
    }

    /**
     * Starts the WXPayEntryActivity inside this app's package, passing the charge under the extra
     * key shown. Request code 100 is what onActivityResult matches.
     */
    private void pay(String charge) {
        Intent intent = new Intent();
        String packageName = getPackageName();
        ComponentName componentName = new ComponentName(packageName,packageName+".wxapi.WXPayEntryActivity");
        intent.setComponent(componentName);
        intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE",charge);
        startActivityForResult(intent,100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks must pass. The three extras are joined with "==" and shown in one dialog,
        // and any missing extra appears as "null" through string concatenation.
        if (resultCode == RESULT_OK && requestCode == 100) {
            String result = data.getExtras().getString("pay_result")
             + "=="
             + data.getExtras().getString("error_msg")
             + "=="
            + data.getExtras().getString("extra_msg");
            showDialog(result);
        }
    }
}
