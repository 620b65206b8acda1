/*
 * Lets the user search the open book's text for a typed phrase and jump to a match. onCreate
 * inflates the layout and binds views through ButterKnife before initView attaches an adapter over
 * a list of ZLTextMark hits. The search button runs getdata, which asks the reader app's text view
 * for matches and hands the result to the adapter. Tapping a row moves the reader to that mark and
 * closes the screen.
 */
package com.ixleria.android.kooreader;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixleria.klibrary.text.model.ZLTextMark;
import com.ixleria.kooreader.kooreader.KooReaderApp;
import com.cyviro.honeybee.R;
import com.cyviro.honeybee.adapter.LineTextAdapter;
import com.cyviro.honeybee.base.BaseListViewActivity;
import com.cyviro.honeybee.itf.MyListItemClickListener;
import com.cyviro.honeybee.util.Tools;
import com.nanchen.compresshelper.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;

public class SearchListActivity extends BaseListViewActivity implements MyListItemClickListener {


    @BindView(R.id.search_ll_return)
    LinearLayout ll;
    private ArrayList<ZLTextMark> textmark;
    private LineTextAdapter adapter;
    @BindView(R.id.search_listview)
    ListView listview;

    @BindView(R.id.search_ll_search)
    LinearLayout llsearch;
    @BindView(R.id.search_et)
    EditText et;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.book_search_list);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        initListView(listview);
        // Starts empty so the list shows nothing until the first search replaces it.
        textmark = new ArrayList<ZLTextMark>();
        adapter = new LineTextAdapter(this,textmark,this);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the field at click time, so the position indexes the list from the latest
                // search, which is the same list the adapter was last given.
                ZLTextMark iden = textmark.get(position);
                 // A null entry leaves the screen open and does nothing.
                 if(iden!=null){
                     ((KooReaderApp)KooReaderApp.Instance()).getTextView().gotoMark(iden);
                     finish();
                 }

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void getdata() {
        basejadata = new JSONArray();
        String key = et.getText().toString();
        // An empty query shows a prompt toast and returns before the dialog opens, leaving the
        // previous results in place.
        if(StringUtil.isEmpty(key)){
            showToast("请输入要搜索的内容");
            return;
        }
        Tools.showNet2Dialog(this);
        // Replaces the field with a new list rather than filling the old one, so the adapter still
        // holds the old list until it is given this one below.
        textmark = ((KooReaderApp)KooReaderApp.Instance()).getTextView().searchText(key,true);

        Log.e("searchcount:",""+textmark.size());
        // Keeps the adapter's rows in step with the field read by the item click listener.
        adapter.setJadata(textmark);
        Tools.dismissNet2Dialog();
    }

    @Override
    public void clickitem(int pos) {

    }

    @OnClick({R.id.search_ll_return, R.id.search_ll_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.search_ll_return:
                finish();
                break;
            case R.id.search_ll_search:
                getdata();
                break;
        }
    }

}
