/*
 * Shows a three-tab pager of memory-list fragments under a tab header whose labels carry per-tab
 * counts. initView builds the three fragments, registers the activity as each one's count
 * listener, and routes header clicks and page swipes to selectTabIndex so the underline and text
 * colour follow the visible page. Counts reach the labels by two paths: showcount, called through
 * the listener interface, and getEntryCount, whose request callback rewrites all three labels at
 * once. onResume reads the stored book title and book key from shared preferences and fetches the
 * counts again each time the screen returns to the foreground.
 */
package com.cyviro.honeybee.activity.index;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyviro.honeybee.R;
import com.cyviro.honeybee.activity.login.LoginActivity;
import com.cyviro.honeybee.adapter.MyFragmentPagerAdapter;
import com.cyviro.honeybee.base.BaseActivity;
import com.cyviro.honeybee.base.BaseFragment;
import com.cyviro.honeybee.fragment.FragmentMemory1;
import com.cyviro.honeybee.fragment.FragmentMemory2;
import com.cyviro.honeybee.fragment.FragmentMemory3;
import com.cyviro.honeybee.itf.MemoryListTopNumListener;
import com.cyviro.honeybee.itf.RetrofitResultListener;
import com.cyviro.honeybee.net.retrofit.request.EntriesCountRequest;
import com.cyviro.honeybee.util.SharedPreferencesUtil;
import com.cyviro.honeybee.util.Tools;
import com.cyviro.honeybee.view.lazyviewpager.LazyViewPager;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 记忆清单界面
 */
public class MemoryList extends BaseActivity implements View.OnClickListener, MemoryListTopNumListener, ViewPager.OnPageChangeListener {
    private LinearLayout llreturn;
    private TextView tv1;
    private View iv1;
    private TextView tv2;
    private View iv2;
    private TextView tv3;
    private TextView tvtitle;
    private TextView tvright;
    private View iv3;
    private LazyViewPager viewPager;
    private List<BaseFragment> fragmentArrayList;
    /**
     * Created in initView; the same instances sit in fragmentArrayList, so the pager adapter and
     * these fields refer to one set of fragments.
     */
    public FragmentMemory1 fragment1 = null;
    public FragmentMemory2 fragment2 = null;
    public FragmentMemory3 fragment3 = null;
    /**
     * Last position reported by onPageSelected; starts at 0 to match the first page shown by
     * initView.
     */
    private int index = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.memory_list);
        initView();
    }

    /**
     * Views must be looked up before selectTabIndex(0) runs, because it dereferences all three
     * labels and underlines; the page-change listener is added last, so the first page is
     * highlighted by the direct selectTabIndex call rather than by onPageSelected.
     */
    public void initView() {
        llreturn = findViewById(R.id.memory_list_llreturn);
        llreturn.setOnClickListener(this);
        tv1 = findViewById(R.id.memory_list_toptv1);
        iv1 = findViewById(R.id.memory_list_topview1);
        tv2 = findViewById(R.id.memory_list_toptv2);
        iv2 = findViewById(R.id.memory_list_topview2);
        tv3 = findViewById(R.id.memory_list_toptv3);
        iv3 = findViewById(R.id.memory_list_topview3);
        tvtitle = findViewById(R.id.memory_tv_title);
        tvright = findViewById(R.id.memory_list_tvright);
        tvright.setOnClickListener(this);
        tv1.setOnClickListener(this);
        tv2.setOnClickListener(this);
        tv3.setOnClickListener(this);
        fragment1 = new FragmentMemory1();
        // Registering before the fragments reach the adapter means any count a fragment reports
        // goes to showcount.
        fragment1.setCountListener(this);
        fragment2 = new FragmentMemory2();
        fragment2.setCountListener(this);
        fragment3 = new FragmentMemory3();
        fragment3.setCountListener(this);
        // List order fixes pager positions: fragment1 is page 0, fragment2 page 1, fragment3 page
        // 2, which the tab indexes in onClick and selectTabIndex assume.
        fragmentArrayList = new ArrayList<>();
        fragmentArrayList.add(fragment1);
        fragmentArrayList.add(fragment2);
        fragmentArrayList.add(fragment3);
        viewPager = findViewById(R.id.memory_list_viewpager);
        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentArrayList);
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(1);
        viewPager.setCurrentItem(0);
        selectTabIndex(0);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An empty or missing stored value leaves the title unchanged, so the layout's text or an
        // earlier title stays.
        String setBookValue = SharedPreferencesUtil.init().getString("setbookvalue", "");
        if(!Tools.isEmptyString(setBookValue)) {
            tvtitle.setText(setBookValue);
        }
        // Runs on every resume, not only the first, so the counts are requested again whenever the
        // activity comes back to the foreground.
        getEntryCount();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.memory_list_llreturn:
                finish();
                break;
            case R.id.memory_list_tvright:
                Intent i = new Intent(this, CommonListActivity.class);
                i.putExtra("pagetype", 6);
                startActivity(i);
                break;
            case R.id.memory_list_toptv1:
                // selectTabIndex is also called directly here, so the header follows the click
                // without waiting for a page-change callback.
                viewPager.setCurrentItem(0);
                selectTabIndex(0);
                break;
            case R.id.memory_list_toptv2:
                viewPager.setCurrentItem(1);
                selectTabIndex(1);
                break;
            case R.id.memory_list_toptv3:
                viewPager.setCurrentItem(2);
                selectTabIndex(2);
                break;
            default:
                break;
        }
    }

    /**
     * Resets all three tabs to the unselected look, then highlights the one at index; an index
     * outside 0 to 2 leaves every tab unselected. For example, index 1 shows only iv2 and colours
     * only tv2 with topbar_bg2.
     */
    public void selectTabIndex(int index) {
        iv1.setVisibility(View.GONE);
        iv2.setVisibility(View.GONE);
        iv3.setVisibility(View.GONE);
        tv1.setTextColor(getResources().getColor(R.color.dark_gray));
        tv2.setTextColor(getResources().getColor(R.color.dark_gray));
        tv3.setTextColor(getResources().getColor(R.color.dark_gray));
        switch (index) {
            case 0:
                iv1.setVisibility(View.VISIBLE);
                tv1.setTextColor(getResources().getColor(R.color.topbar_bg2));
                break;
            case 1:
                iv2.setVisibility(View.VISIBLE);
                tv2.setTextColor(getResources().getColor(R.color.topbar_bg2));
                break;
            case 2:
                iv3.setVisibility(View.VISIBLE);
                tv3.setTextColor(getResources().getColor(R.color.topbar_bg2));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // These lifecycle overrides only defer to BaseActivity.
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void showcount(int activitypagetype, int count) {
        // Page types are 1-based while tab indexes are 0-based: type 1, 2 or 3 sets the first,
        // second or third label, and other values are ignored. For example, showcount(2, 7) sets
        // tv2 to its label followed by (7).
        switch (activitypagetype) {
            case 1:
                tv1.setText("已记住(" + count + ")");
                break;
            case 2:
                tv2.setText("未记住(" + count + ")");
                break;
            case 3:
                tv3.setText("收藏(" + count + ")");
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps index and the header highlight in step when the user swipes, not only when a tab
        // is clicked.
        index = position;
        viewPager.setCurrentItem(index);
        selectTabIndex(index);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Builds an entry-count request for the book key stored under "setbookkey", or an empty string
     * when none is stored, and keeps it in baserequest.
     */
    public void getEntryCount() {
        String setBookKey = SharedPreferencesUtil.init().getString("setbookkey", "");
        baserequest = new EntriesCountRequest(setBookKey, new RetrofitResultListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // A null reply, a success value other than the string "true", or a missing data
                // object leaves all labels unchanged.
                if (jsonObject != null && "true".equals(jsonObject.optString("success", ""))) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    if (data != null) {
                        // Missing keys default to empty strings, so that label shows empty
                        // parentheses; for example, data {"memory":"3"} puts 3 on the first tab
                        // and () on the other two.
                        String memory = data.optString("memory", "");
                        String unmemory = data.optString("unmemory", "");
                        String collect = data.optString("collect", "");
                        tv1.setText("已记住(" + memory + ")");
                        tv2.setText("未记住(" + unmemory + ")");
                        tv3.setText("收藏(" + collect + ")");
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // Only logged; the labels keep their previous counts.
                Logger.d("访问网络失败" + e.getMessage());
            }

            @Override
            public void onLogin() {
                // Finishing before opening LoginActivity means going back from the login screen
                // does not return here.
                MemoryList.this.finish();
                Intent login = new Intent(MemoryList.this, LoginActivity.class);
                startActivity(login);
            }
        }, this);
    }
}
