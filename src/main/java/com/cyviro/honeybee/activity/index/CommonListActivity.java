/*
 * One activity serves many list screens, and the integer pagetype extra picks which one.
 * initByPageType sets the title, the banner visibility and one of four adapters, and getdata picks
 * the request that fills the shared basejadata array. Each paged list request sends the Index
 * offset and a page size of 20. Its reply resets the rows when Index is 0, and it hands the array
 * to the adapter that this pagetype created, so initByPageType and the loaders must agree on the
 * adapter field. onResume and pull-down reload from offset 0, and pull-up asks for the next page.
 * Row taps route by pagetype to another instance of this activity, the web container, MemoryList
 * or BookUtil, and each request's onLogin closes the screen and opens LoginActivity.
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
import com.cyviro.honeybee.adapter.MineCardAdapter;
import com.cyviro.honeybee.adapter.PagerHistoryListAdapter;
import com.cyviro.honeybee.adapter.PaperTextAdapter;
import com.cyviro.honeybee.adapter.SingleLineTextAdapter;
import com.cyviro.honeybee.base.BaseListViewActivity;
import com.cyviro.honeybee.itf.BookResultListener;
import com.cyviro.honeybee.itf.MyListItemClickListener;
import com.cyviro.honeybee.itf.RetrofitResultListener;
import com.cyviro.honeybee.net.retrofit.request.BannnerRequest;
import com.cyviro.honeybee.net.retrofit.request.BookChptaListRequest;
import com.cyviro.honeybee.net.retrofit.request.BookChptaSctionListRequest;
import com.cyviro.honeybee.net.retrofit.request.BookInfoRequest;
import com.cyviro.honeybee.net.retrofit.request.BookListRequest;
import com.cyviro.honeybee.net.retrofit.request.BookSiListRequest;
import com.cyviro.honeybee.net.retrofit.request.GetDictsRequest;
import com.cyviro.honeybee.net.retrofit.request.MyBillsRequest;
import com.cyviro.honeybee.net.retrofit.request.MyCollectQuestionRequest;
import com.cyviro.honeybee.net.retrofit.request.MyPagerHistroyRequest;
import com.cyviro.honeybee.net.retrofit.request.MyQuestionErrosRequest;
import com.cyviro.honeybee.net.retrofit.request.PagersRequest;
import com.cyviro.honeybee.util.BookUtil;
import com.cyviro.honeybee.util.SharedPreferencesUtil;
import com.cyviro.honeybee.util.Tools;
import com.cyviro.honeybee.view.ImageCycleView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 各种列表通用页面
 */

public class CommonListActivity extends BaseListViewActivity implements MyListItemClickListener {

    @BindView(R.id.layout_common_list_llreturn)
    LinearLayout ll;
    /**
     * Banner carousel. initByPageType hides it first and shows it only for pagetypes 8, 9, 10, 11,
     * 14, 19 and 20, the same modes whose getdata branch calls getBannerInfo.
     */
    @BindView(R.id.ad_view)
    ImageCycleView mAdView;
    @BindView(R.id.layout_common_list_title_tv)
    TextView tvtitle;
    /**
     * Empty-list picture. setNoDataImage makes it visible when the first page comes back with no
     * rows.
     */
    @BindView(R.id.publics_list_ivnodata)
    ImageView ivnodataimage;
    /**
     * Pull-to-refresh list that shows basejadata. Both pull directions and the row taps are wired
     * in initView.
     */
    @BindView(R.id.publics_list_listview)
    PullToRefreshListView listview;


    /**
     * Paging offset sent with each list request. After a page is taken in, it equals the number of
     * rows held: for example 20 after one full page, then 27 after a next page of 7 rows. A value
     * of 0 means the next successful reply replaces the list instead of adding to it.
     */
    private int Index = 0;
    /**
     * Screen mode from the intent, 0 when absent. It picks the title, the adapter, the loader in
     * getdata and the route taken on a row tap.
     */
    private int pagetype = 0;
    /**
     * Final mode carried through the book-type chain. A pagetype 20 screen forwards it to the
     * pagetype 7 screen it opens, and that screen opens the chosen book with pagetype set to this
     * value. On a pagetype 20 screen it also picks the banner group.
     */
    private int pagetype_papertype = 0;
    /**
     * Title from the intent. When not empty, it overrides the title that initByPageType chose for
     * the pagetype.
     */
    private String ctitle = "";
    /**
     * A screen creates only one of these four adapters. A new pagetype needs matching entries in
     * initByPageType, getdata and the loader that calls setJadata on the same field.
     */
    private SingleLineTextAdapter adapter1;
    private MineCardAdapter adapter2;
    private PagerHistoryListAdapter adapter3;
    private PaperTextAdapter adapter4;
    /**
     * Starts as an empty object and is replaced only after a successful parse, so it is never
     * null. A missing or unparseable extra leaves it empty, and every optString on it then returns
     * its default.
     */
    private JSONObject params = new JSONObject();//上个页面传入的参数

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_common_list);
        // Binding has to follow setContentView so the @BindView fields find their views; initView
        // uses them straight after.
        ButterKnife.bind(this);
        initView();

    }

    private void initView() {
        // Both int extras default to 0, so a start with no extras opens the chapter list of
        // pagetype 0 with an empty book id.
        pagetype = getIntent().getIntExtra("pagetype", 0);
        pagetype_papertype = getIntent().getIntExtra("pagetype_papertype", 0);
        // getStringExtra returns null when the extra is absent, so ctitle can be null here as well
        // as empty.
        ctitle = getIntent().getStringExtra("ctitle");
        String parmstr = getIntent().getStringExtra("params");
        // Parsing is skipped when the params extra is absent or empty, which keeps the empty
        // object from the field's declaration.
        if (!Tools.isEmptyString(parmstr)) {
            try {
                // A parse error is swallowed, and params stays the empty object.
                params = new JSONObject(parmstr);
            } catch (JSONException e) {
            }
        }

        // The base-class list setup runs before initByPageType attaches the adapter for the mode.
        initListView(listview);
        // No data is requested here. The first load comes from onResume, which Android calls after
        // onCreate.
        initByPageType();

        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts at offset 0, so the reply replaces the rows instead of adding
                // to them.
                Index = 0;
                getdata();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up keeps the current Index, which the loader sends as the offset of the
                // next page.
                getdata();
            }
        });

        // Rows are read with position - 1, one less than the list position; for example, a tap at
        // position 1 reads basejadata row 0. A position outside the data makes opt return null,
        // and every case checks for null before acting.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Pagetypes without a case here, such as 15 and 16, do nothing on a row tap.
                switch (pagetype) {
                    // Chapter row. It reopens this screen as pagetype 1 for the chapter's
                    // sections, passing book_url from params, plus the row's book_id, its id as
                    // chpid and the row index as chp_index. For example, the third row gives
                    // chp_index 2.
                    case 0:
                        //核心考点相关试题列表项点击
                        JSONObject jsonObject = (JSONObject) basejadata.opt(position - 1);
                        if (jsonObject != null) {
                            Intent intent = new Intent();
                            intent.setClass(CommonListActivity.this, CommonListActivity.class);
                            JSONObject jsonObject1 = new JSONObject();
                            try {
                                jsonObject1.put("book_url", params.optString("book_url", ""));
                                jsonObject1.put("book_id", jsonObject.optString("book_id", ""));
                                jsonObject1.put("chpid", jsonObject.optString("id", ""));
                                jsonObject1.put("chp_index", position - 1);
                            } catch (JSONException e) {
                            }
                            intent.putExtra("params", jsonObject1.toString());
                            // Pagetype 1 makes the new screen load sections through
                            // getBookChpSction with the chpid set above.
                            intent.putExtra("pagetype", 1);
                            startActivity(intent);

                        }
                        break;
                    // Section row. It builds the reading context, then opens the book directly as
                    // PDF or first fetches the book record to open it as text.
                    case 1:
                        //进入打开书界面相关试题列表项点击
                        JSONObject jsonObject1 = (JSONObject) basejadata.opt(position - 1);
                        if (jsonObject1 != null) {
                            if (params != null) {
                                String books_name = "";
                                // bookData is the row's nested book record. Its book_name becomes
                                // the reader title, and its read_book_type decides the branch
                                // below.
                                JSONObject jsonObject2 = jsonObject1.optJSONObject("bookData");
                                if (jsonObject2 != null) {
                                    books_name = jsonObject2.optString("book_name", "");
                                }
                                // jsonObject3 is the reading context handed to BookUtil. It names
                                // the book, chapter and section this row points to.
                                JSONObject jsonObject3 = new JSONObject();
                                try {
                                    jsonObject3.put("book_url", params.optString("book_url", ""));
                                    jsonObject3.put("book_id", jsonObject1.optString("book_id", ""));
                                    jsonObject3.put("chpid", jsonObject1.optString("chapter_id", ""));
                                    jsonObject3.put("sctionid", jsonObject1.optString("id", ""));
                                    jsonObject3.put("book_name", books_name);
                                    // word_num defaults to "1", and getBookInfo later converts it
                                    // to an int, so it must hold decimal digits.
                                    jsonObject3.put("word_num", jsonObject1.optString("word_num", "1"));
                                    // open_last is always "0" when a book is opened from this
                                    // list.
                                    jsonObject3.put("open_last", "0");
                                    // chp_index is the value that the chapter screen passed in. It
                                    // is 0 when that screen sent none, as clickitem does.
                                    jsonObject3.put("chp_index", params.optInt("chp_index", 0));
                                } catch (JSONException e) {
                                }
                                // A missing bookData, or read_book_type 1, opens the book as PDF
                                // at the row's pdf_page (one-based; the reader counts from 0). Any
                                // other value fetches the book record first and opens it as text.
                                if (jsonObject2 == null || jsonObject2.optInt("read_book_type", 1) == 1) {
                                    //为1 的时候 pdf打开
                                    Tools.showNetDialog(CommonListActivity.this, 30 * 1000);
                                    // The progress dialog has a 30 second limit, and both
                                    // callbacks dismiss it. The book id and address come from this
                                    // screen's params, not from the row.
                                    BookUtil.init().openBook(CommonListActivity.this, params.optString("book_id", ""), jsonObject1.optInt("pdf_page", 1) - 1, params.optString("book_url", ""), books_name, jsonObject3,

                                            new BookResultListener() {
                                                @Override
                                                public void openSuccess(String msg) {
                                                    Tools.dismissNet2Dialog();
                                                }

                                                @Override
                                                public void error(String msg) {
                                                    Tools.dismissNet2Dialog();
                                                }
                                            });
                                } else {
                                    // Text branch. word_num is passed on its own because
                                    // getBookInfo turns it into the int that the text reader
                                    // takes.
                                    getBookInfo(params.optString("book_id", ""), jsonObject3, jsonObject1.optString("word_num", "1"));
                                }


                            }

                        }
                        break;
                    // Mind-map row. It opens the web container with pagetype 22 at a page address
                    // built from the row id.
                    case 2:
                        //思维导图相关item点击事件
                        JSONObject jsonObject11 = (JSONObject) basejadata.opt(position - 1);
                        if (jsonObject11 != null) {
                            // A row whose id is empty does nothing.
                            if (!Tools.isEmptyString(jsonObject11.optString("id", ""))) {
                                Intent intent = new Intent(view.getContext(), CommonWebActivity.class);
                                intent.putExtra("param", "cg://cyviro.com/page/kaodianxiangjie?id=" + jsonObject11.optString("id", ""));
                                intent.putExtra("pagetype", 22);
                                view.getContext().startActivity(intent);
                            }
                        }
                        break;
                    // Textbook row for pagetype 6. The row's id and book_name are stored first,
                    // because MemoryList is started right after.
                    case 6:
                        JSONObject jsonObject3 = (JSONObject) basejadata.opt(position - 1);
                        if (jsonObject3 != null) {
                            if (!Tools.isEmptyString(jsonObject3.optString("id", ""))) {
                                // Set before MemoryList starts, which reads the chosen book from
                                // these preferences. A row with an empty id leaves the previous
                                // book in place.
                                SharedPreferencesUtil.init().commitString("setbookkey", jsonObject3.optString("id", ""));
                                SharedPreferencesUtil.init().commitString("setbookvalue", jsonObject3.optString("book_name", ""));
                            }
                            // MemoryList opens for any row that exists, even one whose id is
                            // empty.
                            Intent intent = new Intent(CommonListActivity.this, MemoryList.class);
                            startActivity(intent);
                        }
                        break;
                    // Book row of a pagetype 7 list. It reopens this screen in the mode held by
                    // pagetype_papertype, with the row id as book_id and the book name as title.
                    // For example, with pagetype_papertype 9, the next screen is the pagetype 9
                    // paper list for that book.
                    case 7:
                        JSONObject jsonObject31 = (JSONObject) basejadata.opt(position - 1);
                        if (jsonObject31 != null) {
                            Intent intent = new Intent(CommonListActivity.this, CommonListActivity.class);
                            JSONObject jsonObject5 = new JSONObject();
                            try {
                                jsonObject5.put("book_id", jsonObject31.optString("id", ""));
                            } catch (JSONException e) {

                            }
                            intent.putExtra("params", jsonObject5.toString());
                            intent.putExtra("ctitle", jsonObject31.optString("book_name", ""));
                            // pagetype_papertype is passed both as the new pagetype and as itself.
                            // The getdata branch for that mode reads only book_id from params.
                            intent.putExtra("pagetype", pagetype_papertype);
                            intent.putExtra("pagetype_papertype", pagetype_papertype);
                            startActivity(intent);

                        }
                        break;
                    // Chapter row of pagetype 8. It asks for the papers of this book and chapter
                    // with type "1"; getPagerIdToPager then opens the first paper or shows a
                    // toast, and the list stays unchanged.
                    case 8:
                        //进入打开选择和试卷界面相关试题列表项点击
                        JSONObject jsonObject8 = (JSONObject) basejadata.opt(position - 1);
                        if (jsonObject8 != null) {
                            if (params != null) {
                                // The book id comes from the row, not from params, and the row's
                                // id is sent as the chapter id.
                                getPagerIdToPager("1", jsonObject8.optString("book_id", ""), jsonObject8.optString("id", ""));
                            }
                        }
                        break;
                    // Paper row of pagetype 9, a list that came from getPagerIdToPager type "2".
                    // It opens the web container with pagetype 55 at a page address built from the
                    // row's id.
                    case 9:
                        //历年真体题点击
                        jsonObject8 = (JSONObject) basejadata.opt(position - 1);
                        if (jsonObject8 != null) {
                            if (params != null) {
                                String paper_id = jsonObject8.optString("id", "");

                                Intent intent = new Intent(CommonListActivity.this, CommonWebActivity.class);
                                intent.putExtra("param", "cg://cyviro.com/page/tileizhenghe?id=" + paper_id);
                                intent.putExtra("pagetype", 55);
                                startActivity(intent);
                            }
                        }
                        break;
                    // Same route as pagetype 9. Its rows came from getPagerIdToPager type "3".
                    case 10:
                        //每日一练点击
                        jsonObject8 = (JSONObject) basejadata.opt(position - 1);
                        if (jsonObject8 != null) {
                            if (params != null) {
                                String paper_id = jsonObject8.optString("id", "");

                                Intent intent = new Intent(CommonListActivity.this, CommonWebActivity.class);
                                intent.putExtra("param", "cg://cyviro.com/page/tileizhenghe?id=" + paper_id);
                                intent.putExtra("pagetype", 55);
                                startActivity(intent);
                            }
                        }
                        break;
                    // Same route as pagetype 9. Its rows came from getPagerIdToPager type "4".
                    case 11:
                        //专项练习点击
                        jsonObject8 = (JSONObject) basejadata.opt(position - 1);
                        if (jsonObject8 != null) {
                            if (params != null) {
                                String paper_id = jsonObject8.optString("id", "");

                                Intent intent = new Intent(CommonListActivity.this, CommonWebActivity.class);
                                intent.putExtra("param", "cg://cyviro.com/page/tileizhenghe?id=" + paper_id);
                                intent.putExtra("pagetype", 55);
                                startActivity(intent);
                            }
                        }
                        break;
                    // History rows hold the paper under paper_id rather than id, so the page
                    // address uses that field. The destination and pagetype 55 match the paper
                    // lists.
                    case 13:
                        //做题记录点击
                        jsonObject8 = (JSONObject) basejadata.opt(position - 1);
                        if (jsonObject8 != null) {
                            if (params != null) {
                                String paper_id = jsonObject8.optString("paper_id", "");

                                Intent intent = new Intent(CommonListActivity.this, CommonWebActivity.class);
                                intent.putExtra("param", "cg://cyviro.com/page/tileizhenghe?id=" + paper_id);
                                intent.putExtra("pagetype", 55);
                                startActivity(intent);
                            }
                        }
                        break;
                    // Same route as pagetype 9. Its rows came from getPagerIdToPager type "6".
                    case 14:
                        //押题密卷点击
                        jsonObject8 = (JSONObject) basejadata.opt(position - 1);
                        if (jsonObject8 != null) {
                            if (params != null) {
                                String paper_id = jsonObject8.optString("id", "");

                                Intent intent = new Intent(CommonListActivity.this, CommonWebActivity.class);
                                intent.putExtra("param", "cg://cyviro.com/page/tileizhenghe?id=" + paper_id);
                                intent.putExtra("pagetype", 55);
                                startActivity(intent);
                            }
                        }
                        break;

                    // Correction row. The row id becomes the cid of a detail page opened with
                    // pagetype 34.
                    case 17:
                        //纠错点击
                        jsonObject8 = (JSONObject) basejadata.opt(position - 1);
                        if (jsonObject8 != null) {
                            if (params != null) {
                                String cid = jsonObject8.optString("id", "");

                                Intent intent = new Intent(CommonListActivity.this, CommonWebActivity.class);
                                intent.putExtra("param", "cg://cyviro.com/page/detailjiucuo?cid=" + cid);
                                intent.putExtra("pagetype", 34);
                                startActivity(intent);
                            }
                        }
                        break;
                    // Favourite row. Both the paper and the question id go into the page address,
                    // which is opened with pagetype 34.
                    case 18:
                        //收藏列表点击
                        jsonObject8 = (JSONObject) basejadata.opt(position - 1);
                        if (jsonObject8 != null) {
                            if (params != null) {
                                // Either field may be missing, and optString then leaves an empty
                                // value in the address.
                                String paper_id = jsonObject8.optString("paper_id", "");
                                String paper_ques_id = jsonObject8.optString("paper_ques_id", "");

                                Intent intent = new Intent(CommonListActivity.this, CommonWebActivity.class);
                                intent.putExtra("param", "cg://cyviro.com/page/tidetail?paper_id=" + paper_id + "&question_id=" + paper_ques_id);
                                intent.putExtra("pagetype", 34);
                                startActivity(intent);
                            }
                        }
                        break;
                    // Same route as pagetype 9. Its rows came from getPagerIdToPager type "5".
                    case 19:
                        jsonObject8 = (JSONObject) basejadata.opt(position - 1);
                        if (jsonObject8 != null) {
                            if (params != null) {
                                String paper_id = jsonObject8.optString("id", "");

                                Intent intent = new Intent(CommonListActivity.this, CommonWebActivity.class);
                                intent.putExtra("param", "cg://cyviro.com/page/tileizhenghe?id=" + paper_id);
                                intent.putExtra("pagetype", 55);
                                startActivity(intent);
                            }
                        }
                        break;
                    // Book-type row from the dictionary. It opens this screen as pagetype 7 and
                    // forwards pagetype_papertype, so the book tap on that screen knows the final
                    // mode.
                    case 20:
                        //教材选择显示点击
                        jsonObject8 = (JSONObject) basejadata.opt(position - 1);
                        if (jsonObject8 != null) {
                            Intent intent = new Intent(CommonListActivity.this, CommonListActivity.class);
                            JSONObject jsonObject5 = new JSONObject();
                            try {
                                jsonObject5.put("book_id", jsonObject8.optString("id", ""));
                                // The entry key becomes book_type, which the pagetype 7 screen
                                // sends to getbookdata to filter the book list; the entry value
                                // becomes its title.
                                jsonObject5.put("book_type", jsonObject8.optString("key", ""));
                            } catch (JSONException e) {

                            }
                            intent.putExtra("params", jsonObject5.toString());
                            intent.putExtra("ctitle", jsonObject8.optString("value", ""));
                            intent.putExtra("pagetype", 7);
                            intent.putExtra("pagetype_papertype", pagetype_papertype);
                            startActivity(intent);

                        }
                        break;
                }
            }
        });
    }

    /**
     * Sets the title, banner visibility and adapter for the mode. A pagetype with no case here
     * gets no adapter and the app name as title, unless ctitle is set.
     */
    public void initByPageType() {
        mAdView.setVisibility(View.GONE);
        String title = "";
        switch (pagetype) {
            case 0:
                title = "核心考点";
                // Each adapter gets basejadata as its rows, this activity as its
                // MyListItemClickListener, and the pagetype.
                adapter1 = new SingleLineTextAdapter(this, basejadata, this, pagetype);
                listview.setAdapter(adapter1);
                break;
            case 1:
                title = "核心考点";
                adapter1 = new SingleLineTextAdapter(this, basejadata, this, pagetype);
                listview.setAdapter(adapter1);
                break;

            case 2:
                title = "思";
                adapter1 = new SingleLineTextAdapter(this, basejadata, this, pagetype);
                listview.setAdapter(adapter1);
                break;

            case 6:
                title = "设置教材";
                adapter1 = new SingleLineTextAdapter(this, basejadata, this, pagetype);
                listview.setAdapter(adapter1);
                break;

            case 7:
                title = "教材名称";
                adapter1 = new SingleLineTextAdapter(this, basejadata, this, pagetype);
                listview.setAdapter(adapter1);
                break;
            case 8:
                // Pagetype 8 shows the banner above a chapter list, using the same adapter as the
                // chapter list of pagetype 0.
                mAdView.setVisibility(View.VISIBLE);
                title = "选择章节";
                adapter1 = new SingleLineTextAdapter(this, basejadata, this, pagetype);
                listview.setAdapter(adapter1);
                break;
            case 9:
                mAdView.setVisibility(View.VISIBLE);
                title = "历年真题";
                // Pagetype 9 is the only mode on PaperTextAdapter, so getPagerIdToPager type "2"
                // calls setJadata on adapter4.
                adapter4 = new PaperTextAdapter(this, basejadata, this, pagetype);
                listview.setAdapter(adapter4);
                break;
            case 10:
                mAdView.setVisibility(View.VISIBLE);
                title = "每日一练";
                adapter1 = new SingleLineTextAdapter(this, basejadata, this, pagetype);
                listview.setAdapter(adapter1);
                break;
            case 11:
                mAdView.setVisibility(View.VISIBLE);
                title = "专项练习";
                adapter1 = new SingleLineTextAdapter(this, basejadata, this, pagetype);
                listview.setAdapter(adapter1);
                break;
            case 13:
                title = "做题记录";
                // Pagetype 13 is the only mode on PagerHistoryListAdapter, which getMyPagerHistroy
                // updates.
                adapter3 = new PagerHistoryListAdapter(this, basejadata, this, pagetype);
                listview.setAdapter(adapter3);
                break;
            case 14:
                mAdView.setVisibility(View.VISIBLE);
                title = "押题密卷";
                adapter1 = new SingleLineTextAdapter(this, basejadata, this, pagetype);
                listview.setAdapter(adapter1);
                break;
            case 15:
                title = "我的账单";
                // Pagetypes 15 to 18 share MineCardAdapter. getMyBills, getMyOrders,
                // getMyQuestionErros and getMyCollectQuestion update it.
                adapter2 = new MineCardAdapter(this, basejadata, this, pagetype);
                listview.setAdapter(adapter2);
                break;
            case 16:
                title = "我的订单";
                adapter2 = new MineCardAdapter(this, basejadata, this, pagetype);
                listview.setAdapter(adapter2);
                break;
            case 17:
                title = "我的纠错";
                adapter2 = new MineCardAdapter(this, basejadata, this, pagetype);
                listview.setAdapter(adapter2);
                break;
            case 18:
                title = "我的收藏";
                adapter2 = new MineCardAdapter(this, basejadata, this, pagetype);
                listview.setAdapter(adapter2);
                break;
            case 19:
                mAdView.setVisibility(View.VISIBLE);
                // The empty title falls back to the app name below, unless ctitle is set.
                title = "";
                adapter1 = new SingleLineTextAdapter(this, basejadata, this, pagetype);
                listview.setAdapter(adapter1);
                break;
            case 20:
                // Pagetype 20 shows the dictionary of book types. Its title likewise falls back to
                // the app name or ctitle.
                adapter1 = new SingleLineTextAdapter(this, basejadata, this, pagetype);
                listview.setAdapter(adapter1);
                mAdView.setVisibility(View.VISIBLE);
                title = "";
                break;

        }
        // Title priority is ctitle if not empty, then the pagetype title, then the app name. For
        // example, a pagetype 7 screen opened from the dictionary shows the chosen entry's name
        // instead of its default title.
        if (!Tools.isEmptyString(title)) {
            tvtitle.setText(title);
        } else {
            tvtitle.setText(Tools.getAppName(this));
        }
        if (!Tools.isEmptyString(ctitle)) {
            tvtitle.setText(ctitle);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the screen, including the first showing after onCreate, restarts at
        // offset 0 and reloads, so rows changed on a child screen appear on return.
        Index = 0;
        getdata();
    }

    /**
     * Starts the list request and any banner request for the current pagetype, passing ids from
     * params. Reloads and next-page pulls both come through here; each loader reads Index itself.
     */
    public void getdata() {

        // Pagetypes 0 and 8 load chapters through getBookChp, 1 loads the sections of params
        // chpid, and 2 loads entries for a book, chapter and section. For paper modes the request
        // type is "2" for 9, "3" for 10, "4" for 11, "5" for 19 and "6" for 14.
        if (pagetype == 0) {
            //核心考点
            if (params != null)
                getBookChp(params.optString("book_id"));
        } else if (pagetype == 1) {
            //核心考点下面的小节
            if (params != null)
                getBookChpSction(params.optString("book_id", ""), params.optString("chpid", ""));
        } else if (pagetype == 2) {
            //核心考点下面的思维导图 kaodian
            if (params != null)
                getBookSi(params.optString("book_id", ""), params.optString("chpid", ""), params.optString("sctionid", ""));
        } else if (pagetype == 6) {
            //设置教材通用
            getbookdata("");
        } else if (pagetype == 7) {
            //进入打开书界面页面 不同的type对应不同的参数
            getbookdata(params.optString("book_type", ""));
        } else if (pagetype == 8) {
            //进入打开选择和试卷界面
            if (params != null)
                //选择
                getBookChp(params.optString("book_id"));
            //banner
            getBannerInfo("paper2");
        } else if (pagetype == 9) {
            //历年真题 banner
            getPagerIdToPager("2", params.optString("book_id", ""), "");
            // Banner groups by mode: 9 "subject", 10 "paper4", 11 "paper3", 14 "paper1", 19
            // "paper5", 8 "paper2". Each banner request goes out right after the list request, and
            // the two replies are handled independently.
            getBannerInfo("subject");
        } else if (pagetype == 10) {
            //每日一练 banner
            getPagerIdToPager("3", params.optString("book_id", ""), "");
            getBannerInfo("paper4");
        } else if (pagetype == 11) {
            //专项练习 banner
            getPagerIdToPager("4", params.optString("book_id", ""), "");
            getBannerInfo("paper3");
        } else if (pagetype == 13) {
            //做题记录
            getMyPagerHistroy();
        } else if (pagetype == 14) {
            //押题密卷
            getPagerIdToPager("6", params.optString("book_id", ""), "");
            getBannerInfo("paper1");
        } else if (pagetype == 15) {
            //我的账单
            getMyBills();
        } else if (pagetype == 16) {
            //我的订单
            getMyOrders();
        } else if (pagetype == 17) {
            //我的纠错
            getMyQuestionErros();
        } else if (pagetype == 18) {
            //我的收藏
            getMyCollectQuestion();
        } else if (pagetype == 19) {
            // Pagetype 19 asks for request type "5" with the book id from params, and its rows use
            // adapter1.
            getPagerIdToPager("5", params.optString("book_id", ""), "");
            getBannerInfo("paper5");
        } else if (pagetype == 20) {
            // A pagetype 20 screen shows the banner group of the mode it leads to, using the same
            // mapping as those modes. Any other pagetype_papertype loads no banner.
            if (pagetype_papertype == 9) {
                //历年真题 banner
                getBannerInfo("subject");
            } else if (pagetype_papertype == 11) {
                //专项练习 banner
                getBannerInfo("paper3");
            } else if (pagetype_papertype == 14) {
                //押题密卷
                getBannerInfo("paper1");
            } else if (pagetype_papertype == 19) {
                getBannerInfo("paper5");
            } else if (pagetype_papertype == 10) {
                //每日一练 banner
                getBannerInfo("paper4");
            } else if (pagetype_papertype == 8) {
                //banner
                getBannerInfo("paper2");
            }
           //教材列表
            getDicts();
        }
    }

    /*
   按主章地址 获取核心考点
    */
    public void getBookChp(String book_id) {
        // All list loaders below share this shape. On success the list is reset when Index is 0,
        // the reply's rows are taken in, Index is updated and the refresh is completed. A reply
        // that is not successful shows the network dialog, and onError logs and ends the refresh.
        baserequest = new BookChptaListRequest(String.valueOf(Index), "20", book_id, new RetrofitResultListener() {
            @Override
            public void onSuccess(JSONObject jo) {
                // A null reply skips the row and refresh handling, and only setNoDataImage runs.
                if (jo != null) {
                    // success is read as text, so only "true" counts; a JSON boolean true also
                    // reads as "true" through optString.
                    if ("true".equals(jo.optString("success", ""))) {
                        if (Index == 0) {
                            basejadata = new JSONArray();
                        }
                        // The rows are expected under data, and a missing or non-array value is
                        // treated like an empty page.
                        JSONArray jarr = jo.optJSONArray("data");
                        if (jarr != null && jarr.length() > 0) {
                            subArrayToArray(jarr, basejadata);
                            // Index grows only when rows arrive. An empty page leaves it
                            // unchanged, so a further pull-up sends the same offset again: with 40
                            // rows held and an empty reply, Index stays 40.
                            Index = basejadata.length();
                        }
                        // After a reset, basejadata is a new array, so the adapter is handed the
                        // current array on every reply.
                        adapter1.setJadata(basejadata);
                        listview.onRefreshComplete();
                    } else {
                        // Any reply whose success is not "true" shows the network-check dialog and
                        // still ends the pull animation.
                        showDialog("请检查您的网络!", "确定", null);
                        listview.onRefreshComplete();
                    }
                }
                // Runs after every reply, including unsuccessful and null ones.
                setNoDataImage();
            }

            @Override
            public void onError(Throwable e) {
                // A failed call only logs and stops the spinner; the rows and Index stay as they
                // were.
                Logger.d("访问网络失败" + e.getMessage());
                listview.onRefreshComplete();
            }

            @Override
            public void onLogin() {
                // finish() only schedules the close, so the login screen is still started from
                // this activity right after.
                finish();
                Intent intent = new Intent(CommonListActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        }, this);
    }

    /*
   按主章小节地址 获取核心考点
    */
    public void getBookChpSction(String book_id, String chp_id) {
        // Same flow as getBookChp, with the chapter id added to the request, for pagetype 1.
        baserequest = new BookChptaSctionListRequest(String.valueOf(Index), "20", book_id, chp_id, new RetrofitResultListener() {
            @Override
            public void onSuccess(JSONObject jo) {
                if (jo != null) {
                    if ("true".equals(jo.optString("success", ""))) {
                        if (Index == 0) {
                            basejadata = new JSONArray();
                        }
                        JSONArray jarr = jo.optJSONArray("data");
                        if (jarr != null && jarr.length() > 0) {
                            subArrayToArray(jarr, basejadata);
                            Index = basejadata.length();
                        }
                        adapter1.setJadata(basejadata);
                        listview.onRefreshComplete();
                    } else {
                        showDialog("请检查您的网络!", "确定", null);
                        listview.onRefreshComplete();
                    }
                }
                setNoDataImage();
            }

            @Override
            public void onError(Throwable e) {
                Logger.d("访问网络失败" + e.getMessage());
                listview.onRefreshComplete();
            }

            @Override
            public void onLogin() {
                finish();
                Intent intent = new Intent(CommonListActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        }, this);
    }

    /*
        获取小节里的思
         */
    public void getBookSi(String book_id, String chp_id, String section_id) {
        // Same flow, with book, chapter and section ids, for pagetype 2. Its rows are opened by
        // the mind-map tap.
        baserequest = new BookSiListRequest(String.valueOf(Index), "20", book_id, chp_id, section_id, new RetrofitResultListener() {
            @Override
            public void onSuccess(JSONObject jo) {

                if (jo != null) {
                    if ("true".equals(jo.optString("success", ""))) {
                        if (Index == 0) {
                            basejadata = new JSONArray();
                        }
                        JSONArray jarr = jo.optJSONArray("data");
                        if (jarr != null && jarr.length() > 0) {
                            subArrayToArray(jarr, basejadata);
                            Index = basejadata.length();
                        }
                        adapter1.setJadata(basejadata);
                        listview.onRefreshComplete();
                    } else {
                        showDialog("请检查您的网络!", "确定", null);
                        listview.onRefreshComplete();
                    }
                }
                setNoDataImage();
            }

            @Override
            public void onError(Throwable e) {
                Logger.d("访问网络失败" + e.getMessage());
                listview.onRefreshComplete();
            }

            @Override
            public void onLogin() {
                finish();
                Intent intent = new Intent(CommonListActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        }, this);
    }

    /*
 设置教材销售列表
  */
    public void getbookdata(String book_type) {
        // Book list for pagetype 6, with an empty book_type, and pagetype 7, with book_type from
        // params. The fourth request argument is always empty here, and this loader does not call
        // setNoDataImage.
        baserequest = new BookListRequest(String.valueOf(Index), "20", book_type, "", new RetrofitResultListener() {
            @Override
            public void onSuccess(JSONObject jo) {
                if (jo != null) {
                    if ("true".equals(jo.optString("success", ""))) {
                        if (Index == 0) {
                            basejadata = new JSONArray();
                        }
                        JSONArray jarr = jo.optJSONArray("data");
                        if (jarr != null && jarr.length() > 0) {
                            subArrayToArray(jarr, basejadata);
                            Index = basejadata.length();
                        }
                        adapter1.setJadata(basejadata);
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
                Intent intent = new Intent(CommonListActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        }, this);
    }

    /*
获取试卷都书id
*/
    public void getPagerIdToPager(String type, String book_id, String Chp_id) {
        // Paper lookup shared by five list modes and the pagetype 8 chapter tap. The type string
        // picks the reply path: "1" opens a paper, "2" fills the PaperTextAdapter list, and "3" to
        // "6" fill the SingleLineTextAdapter list. Chp_id is empty for the list modes.
        baserequest = new PagersRequest(String.valueOf(Index), "20", type, book_id, Chp_id, new RetrofitResultListener() {

            @Override
            public void onSuccess(JSONObject jo) {
                if (jo != null) {
                    if ("true".equals(jo.optString("success", ""))) {
                        // Type "1" sends the current Index but uses no paging. It opens the first
                        // paper in the reply and never touches basejadata or Index.
                        if ("1".equals(type)) {
                            JSONArray jarr = jo.optJSONArray("data");
                            if (jarr != null && jarr.length() > 0) {
                                JSONObject jsonObject1 = jarr.optJSONObject(0);
                                if (jsonObject1 != null) {
                                    String paper_id = jsonObject1.optString("id", "");
                                    Intent intent = new Intent(CommonListActivity.this, CommonWebActivity.class);
                                    intent.putExtra("param", "cg://cyviro.com/page/tileizhenghe?id=" + paper_id);
                                    intent.putExtra("pagetype", 55);
                                    startActivity(intent);
                                }
                            } else {
                                showToast("暂无试卷");
                            }
                        } else if ("2".equals(type)) {
                            // Type "2" belongs to pagetype 9, so its rows go to adapter4.
                            if (Index == 0) {
                                basejadata = new JSONArray();
                            }
                            JSONArray jarr = jo.optJSONArray("data");
                            if (jarr != null && jarr.length() > 0) {
                                subArrayToArray(jarr, basejadata);
                                Index = basejadata.length();
                            }
                            adapter4.setJadata(basejadata);
                            listview.onRefreshComplete();
                        } else if ("3".equals(type) || "4".equals(type) || "6".equals(type) || "5".equals(type)) {
                            // Types "3", "4", "5" and "6" come from pagetypes 10, 11, 19 and 14,
                            // all of which use adapter1.
                            if (Index == 0) {
                                basejadata = new JSONArray();
                            }
                            JSONArray jarr = jo.optJSONArray("data");
                            if (jarr != null && jarr.length() > 0) {
                                subArrayToArray(jarr, basejadata);
                                Index = basejadata.length();
                            }
                            adapter1.setJadata(basejadata);
                            listview.onRefreshComplete();
                        }
                    } else {
                        showDialog("请检查您的网络!", "确定", null);
                        // Type "1" starts from a row tap, not a pull, so only the list types end a
                        // refresh here.
                        if ("2".equals(type) || "3".equals(type) || "4".equals(type) || "6".equals(type) || "5".equals(type)) {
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
                finish();
                Intent intent = new Intent(CommonListActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        }, this);
    }

    /*
请求账单
* */
    public void getMyBills() {
        // Bills and orders share MyBillsRequest. The third argument is "1" here and "2" in
        // getMyOrders, the only difference between the two loaders.
        baserequest = new MyBillsRequest(String.valueOf(Index), "20", "1", new RetrofitResultListener() {
            @Override
            public void onSuccess(JSONObject jo) {
                if (jo != null) {
                    if ("true".equals(jo.optString("success", ""))) {
                        if (Index == 0) {
                            basejadata = new JSONArray();
                        }
                        JSONArray jarr = jo.optJSONArray("data");
                        if (jarr != null && jarr.length() > 0) {
                            subArrayToArray(jarr, basejadata);
                            Index = basejadata.length();
                        }
                        adapter2.setJadata(basejadata);
                        listview.onRefreshComplete();
                    } else {
                        showDialog("请检查您的网络!", "确定", null);
                        listview.onRefreshComplete();
                    }
                }
                setNoDataImage();
            }

            @Override
            public void onError(Throwable e) {
                Logger.d("访问网络失败" + e.getMessage());
                listview.onRefreshComplete();
            }

            @Override
            public void onLogin() {
                finish();
                Intent intent = new Intent(CommonListActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        }, this);
    }

    /*
请求订单
* */
    public void getMyOrders() {
        baserequest = new MyBillsRequest(String.valueOf(Index), "20", "2", new RetrofitResultListener() {
            @Override
            public void onSuccess(JSONObject jo) {
                if (jo != null) {
                    if ("true".equals(jo.optString("success", ""))) {
                        if (Index == 0) {
                            basejadata = new JSONArray();
                        }
                        JSONArray jarr = jo.optJSONArray("data");
                        if (jarr != null && jarr.length() > 0) {
                            subArrayToArray(jarr, basejadata);
                            Index = basejadata.length();
                        }
                        adapter2.setJadata(basejadata);
                        listview.onRefreshComplete();
                    } else {
                        showDialog("请检查您的网络!", "确定", null);
                        listview.onRefreshComplete();
                    }
                }
                setNoDataImage();
            }

            @Override
            public void onError(Throwable e) {
                Logger.d("访问网络失败" + e.getMessage());
                listview.onRefreshComplete();
            }

            @Override
            public void onLogin() {
                finish();
                Intent intent = new Intent(CommonListActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        }, this);
    }

    /*
请求我的纠错------全部
* */
    public void getMyQuestionErros() {
        // Correction list for pagetype 17. The request takes only the offset and page size.
        baserequest = new MyQuestionErrosRequest(String.valueOf(Index), "20", new RetrofitResultListener() {
            @Override
            public void onSuccess(JSONObject jo) {
                if (jo != null) {
                    if ("true".equals(jo.optString("success", ""))) {
                        if (Index == 0) {
                            basejadata = new JSONArray();
                        }
                        JSONArray jarr = jo.optJSONArray("data");
                        if (jarr != null && jarr.length() > 0) {
                            subArrayToArray(jarr, basejadata);
                            Index = basejadata.length();
                        }
                        adapter2.setJadata(basejadata);
                        listview.onRefreshComplete();
                    } else {
                        showDialog("请检查您的网络!", "确定", null);
                        listview.onRefreshComplete();
                    }
                }
                setNoDataImage();
            }

            @Override
            public void onError(Throwable e) {
                Logger.d("访问网络失败" + e.getMessage());
                listview.onRefreshComplete();
            }

            @Override
            public void onLogin() {
                finish();
                Intent intent = new Intent(CommonListActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        }, this);
    }

    /*
请求我的收藏------全部
* */
    public void getMyCollectQuestion() {
        // Favourites list for pagetype 18, with the same flow, shown through adapter2.
        baserequest = new MyCollectQuestionRequest(String.valueOf(Index), "20", new RetrofitResultListener() {
            @Override
            public void onSuccess(JSONObject jo) {
                if (jo != null) {
                    if ("true".equals(jo.optString("success", ""))) {
                        if (Index == 0) {
                            basejadata = new JSONArray();
                        }
                        JSONArray jarr = jo.optJSONArray("data");
                        if (jarr != null && jarr.length() > 0) {
                            subArrayToArray(jarr, basejadata);
                            Index = basejadata.length();
                        }
                        adapter2.setJadata(basejadata);
                        listview.onRefreshComplete();
                    } else {
                        showDialog("请检查您的网络!", "确定", null);
                        listview.onRefreshComplete();
                    }
                }
                setNoDataImage();
            }

            @Override
            public void onError(Throwable e) {
                Logger.d("访问网络失败" + e.getMessage());
                listview.onRefreshComplete();
            }

            @Override
            public void onLogin() {
                finish();
                Intent intent = new Intent(CommonListActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        }, this);
    }

    /*
请求我的做题记录------全部
* */
    public void getMyPagerHistroy() {
        // Practice history for pagetype 13, shown through adapter3.
        baserequest = new MyPagerHistroyRequest(String.valueOf(Index), "20", new RetrofitResultListener() {

            @Override
            public void onSuccess(JSONObject jo) {
                if (jo != null) {
                    if ("true".equals(jo.optString("success", ""))) {
                        if (Index == 0) {
                            basejadata = new JSONArray();
                        }
                        JSONArray jarr = jo.optJSONArray("data");
                        if (jarr != null && jarr.length() > 0) {
                            subArrayToArray(jarr, basejadata);
                            Index = basejadata.length();
                        }
                        adapter3.setJadata(basejadata);
                        listview.onRefreshComplete();
                    } else {
                        showDialog("请检查您的网络!", "确定", null);
                        listview.onRefreshComplete();
                    }
                }
                setNoDataImage();
            }

            @Override
            public void onError(Throwable e) {
                Logger.d("访问网络失败" + e.getMessage());
                listview.onRefreshComplete();
            }

            @Override
            public void onLogin() {
                finish();
                Intent intent = new Intent(CommonListActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        }, this);
    }

    @OnClick(R.id.layout_common_list_llreturn)
    public void onViewClicked(View view) {
        // Only the return row is bound to this handler, so the switch has a single case.
        switch (view.getId()) {
            case R.id.layout_common_list_llreturn:
                finish();
                break;
        }
    }

    /**
     * 显示暂无数据提示图
     */
    public void setNoDataImage() {
        // Shown only when the list is at offset 0 and empty, meaning the first page came back with
        // no rows. While rows are held, Index is above 0 and this does nothing.
        if (Index == 0 && basejadata != null && basejadata.length() == 0) {
            ivnodataimage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adapter callback with a zero-based row index, so no one is subtracted, unlike the list tap.
     * Only pagetype 0 reacts: it opens the chapter's sections as pagetype 1 with book_id and chpid
     * only, so that screen has no book_url and its chp_index falls back to 0.
     */
    @Override
    public void clickitem(int position) {
        if (pagetype == 0) {
            //核心考点相关试题列表项点击
            JSONObject jsonObject = (JSONObject) basejadata.opt(position);
            if (jsonObject != null) {
                Intent intent = new Intent();
                intent.setClass(CommonListActivity.this, CommonListActivity.class);
                JSONObject jsonObject1 = new JSONObject();
                try {
                    jsonObject1.put("book_id", jsonObject.optString("book_id", ""));
                    jsonObject1.put("chpid", jsonObject.optString("id", ""));
                } catch (JSONException e) {
                }
                intent.putExtra("params", jsonObject1.toString());
                intent.putExtra("pagetype", 1);
                startActivity(intent);

            }
        }
    }

    /**
     * Loads the banner for a group name. Image addresses and link addresses are gathered into two
     * lists in the same order, so a tap on image i opens link i in WebViewActivity, titled with
     * the app name.
     */
    public void getBannerInfo(String book_type) {
        baserequest = new BannnerRequest(book_type, new RetrofitResultListener() {

            @Override
            public void onSuccess(JSONObject jo) {
                if (jo != null) {
                    if ("true".equals(jo.optString("success", ""))) {
                        JSONArray jarr = jo.optJSONArray("data");
                        ArrayList<String> imageUrls = new ArrayList<String>();
                        // cidlist is final so the anonymous listener can capture it. It stays
                        // index-aligned with imageUrls because both get one entry per row.
                        final List<String> cidlist = new ArrayList<>();
                        // With no banner rows, the carousel is left as it was.
                        if (jarr != null && jarr.length() > 0) {
                            for (int i = 0; i < jarr.length(); i++) {
                                // Each row is cast to JSONObject, and a missing img or url adds an
                                // empty string, which keeps the two lists the same length.
                                imageUrls.add(((JSONObject) jarr.opt(i)).optString("img"));
                                cidlist.add(((JSONObject) jarr.opt(i)).optString("url"));
                            }
                            mAdView.setImageResources(imageUrls, new ImageCycleView.ImageCycleViewListener() {
                                @Override
                                public void onImageClick(int position, View imageView) {
                                    // An image whose link is empty does nothing when tapped.
                                    if (!Tools.isEmptyString(cidlist.get(position))) {
                                        Intent intent = new Intent(CommonListActivity.this, WebViewActivity.class);
                                        intent.putExtra("title", getResources().getString(R.string.app_name));
                                        intent.putExtra("url", cidlist.get(position));
                                        startActivity(intent);
                                    }
                                }

                                @Override
                                public void displayImage(String imageURL,
                                                         ImageView imageView) {
                                    // Images load through the Universal Image Loader singleton.
                                    ImageLoader.getInstance().displayImage(imageURL, imageView);
                                }
                            });
                        }
                    } else {
                        // A failed banner reply shows the same dialog as a failed list reply but
                        // leaves the list refresh alone.
                        showDialog("请检查您的网络!", "确定", null);
                    }

                }
            }

            @Override
            public void onError(Throwable e) {
                // Banner errors are only logged, and the carousel keeps its previous images.
                Logger.d("访问网络失败" + e.getMessage());
            }

            @Override
            public void onLogin() {
                finish();
                Intent intent = new Intent(CommonListActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        }, this);
    }

    public void getDicts() {
        // Unlike the list requests, the dictionary request carries no Index: every reply is the
        // whole dictionary and replaces the list.
        Index = 0;
        // Asks for the book_type dictionary for pagetype 20. Each entry's id, key and value feed
        // the pagetype 20 row tap.
        baserequest = new GetDictsRequest("book_type", new RetrofitResultListener() {

            @Override
            public void onSuccess(JSONObject jo) {
                if (jo != null) {
                    if ("true".equals(jo.optString("success", ""))) {
                        // Index was set to 0 just before the request, so this reset always runs
                        // unless a reply to another request has changed Index in between.
                        if (Index == 0) {
                            basejadata = new JSONArray();
                        }
                        JSONArray jarr = jo.optJSONArray("data");
                        if (jarr != null && jarr.length() > 0) {
                            subArrayToArray(jarr, basejadata);
                            Index = basejadata.length();
                        }
                        adapter1.setJadata(basejadata);
                        // Pull-up reaches here too, through getdata, and reloads the whole
                        // dictionary instead of adding a page.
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
                Intent intent = new Intent(CommonListActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        }, this);
    }

    /*
        获取书
         */
    public void getBookInfo(String book_id, final JSONObject jsonParams, final String word_num) {
        // Fetches one book record and opens it as text from its book_text_file. It passes the
        // row's word count as an int and the reading context built by the section tap.
        baserequest = new BookInfoRequest(book_id, new RetrofitResultListener() {
            @Override
            public void onSuccess(JSONObject jo) {
                if (jo != null) {
                    if ("true".equals(jo.optString("success", ""))) {
                        JSONArray jarr = jo.optJSONArray("data");
                        // Only the first record is used. An empty data array opens nothing and
                        // shows nothing.
                        if (jarr != null && jarr.length() > 0) {
                            JSONObject jsonObject = jarr.optJSONObject(0);
                            if (jsonObject != null) {
                                // Same 30 second progress dialog as the PDF branch, dismissed by
                                // both callbacks.
                                Tools.showNetDialog(CommonListActivity.this, 30000);
                                // word_num must be a decimal integer string, or Integer.valueOf
                                // throws NumberFormatException; the default "1" from the section
                                // tap gives 1. The book id here comes from the fetched record, not
                                // from params.
                                BookUtil.init().openTextBook(CommonListActivity.this, jsonObject.optString("id", ""),
                                        Integer.valueOf(word_num), jsonObject.optString("book_text_file", ""),
                                        jsonObject.optString("book_name", ""), jsonParams, jsonObject, new BookResultListener() {
                                            @Override
                                            public void openSuccess(String msg) {
                                                Tools.dismissNet2Dialog();
                                            }

                                            @Override
                                            public void error(String msg) {
                                                Tools.dismissNet2Dialog();
                                            }
                                        });
                            }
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
                finish();
                Intent intent = new Intent(CommonListActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        }, this);
    }
}
