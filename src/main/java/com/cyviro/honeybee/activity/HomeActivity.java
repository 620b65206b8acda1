/*
 * Hosts a row of tab buttons and swaps tab fragments inside one content container. Tab clicks, the
 * "index" intent extra and the saved "position" all set selectindex, and onTabChange applies it in
 * one transaction: it resets every icon, hides existing fragments, then adds the chosen fragment
 * on first use or shows it again. onResume reapplies the tab on each return, and the back key uses
 * a two-press exit built on a static flag in Constant.
 */
package com.cyviro.honeybee.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyviro.honeybee.R;
import com.cyviro.honeybee.base.BaseActivity;
import com.cyviro.honeybee.fragment.FragmentTab1;
import com.cyviro.honeybee.fragment.FragmentTab2;
import com.cyviro.honeybee.fragment.FragmentTab3;
import com.cyviro.honeybee.fragment.FragmentTab4;
import com.cyviro.honeybee.fragment.FragmentTab5;
import com.cyviro.honeybee.fragment.FragmentTab6;
import com.cyviro.honeybee.fragment.FragmentTab7;
import com.cyviro.honeybee.util.Constant;
import com.cyviro.honeybee.util.SharedPreferencesUtil;

import java.util.Timer;
import java.util.TimerTask;

public class HomeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * No layout or icon for tab 2 is looked up, so onTabChange(2) is reached only through the
     * index extra, a restored position or a direct call.
     */
    private RelativeLayout rl1, rl2, rl3, rl4, rl5, rl7;
    private ImageView iv1, iv2, iv3, iv4, iv5, iv7;
    /**
     * Each fragment field stays null until its tab first opens, then keeps the instance added to
     * content_layout; fragment6, which tab 5 shows, is reset by hideFragments, and onTabChange
     * never assigns fragment5.
     */
    public Fragment fragment1 = null, fragment2 = null, fragment3 = null;
    public FragmentTab4 fragment4;
    public FragmentTab5 fragment5;
    public FragmentTab6 fragment6;
    public LinearLayout llbg;
    private TextView tvbadgenum;
    public FragmentTab7 fragment7;
    /**
     * selectindex is the tab applied on every onResume, and what gets saved under "position".
     */
    private int selectindex = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity);
        initView();
        // Parsed only when present and non-empty; Integer.valueOf throws NumberFormatException for
        // non-numeric text, and the value takes effect in the onResume that follows.
        if (getIntent().getStringExtra("index") != null
                && !getIntent().getStringExtra("index").isEmpty()) {
            selectindex = Integer.valueOf(getIntent().getStringExtra("index"));
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because hideFragments drops fragment6, returning here while tab 5 is selected builds a
        // fresh FragmentTab6.
        onTabChange(selectindex);
    }

    public void initView() {
        rl1 = (RelativeLayout) findViewById(R.id.homeRlTab1);
        iv1 = (ImageView) findViewById(R.id.homeIvTab1);
        rl3 = (RelativeLayout) findViewById(R.id.homeRlTab3);
        iv3 = (ImageView) findViewById(R.id.homeIvTab3);
        rl4 = (RelativeLayout) findViewById(R.id.homeRlTab4);
        iv4 = (ImageView) findViewById(R.id.homeIvTab4);
        rl5 = (RelativeLayout) findViewById(R.id.homeRlTab5);
        iv5 = (ImageView) findViewById(R.id.homeIvTab5);
        rl7 = (RelativeLayout) findViewById(R.id.homeRlTab7);
        iv7 = (ImageView) findViewById(R.id.homeIvTab7);
        llbg = (LinearLayout) findViewById(R.id.home_ac_bg);
        tvbadgenum = (TextView) findViewById(R.id.tv_badge_num);
        tvbadgenum.setVisibility(View.GONE);
        SharedPreferencesUtil.init().getString("loginInfo", "0");

        rl1.setOnClickListener(this);
        rl3.setOnClickListener(this);
        rl4.setOnClickListener(this);
        rl5.setOnClickListener(this);
        rl7.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.homeRlTab1:
                // selectindex is updated so later resumes and saved state reopen this tab.
                onTabChange(1);
                selectindex = 1;
                break;

            case R.id.homeRlTab3:
                onTabChange(3);
                selectindex = 3;
                break;
            case R.id.homeRlTab4:
                onTabChange(4);
                selectindex = 4;
                break;
            case R.id.homeRlTab5:
                onTabChange(5);
                selectindex = 5;
                break;
            case R.id.homeRlTab7:
                onTabChange(7);
                selectindex = 7;
                break;

        }
    }

    /**
     * Valid positions are 1, 2, 3, 4, 5 and 7. Any other value, such as 0, matches no case: every
     * icon stays unchecked, every fragment is hidden, and the transaction is still committed.
     */
    public void onTabChange(int position) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Icons pair with drawables by screen order rather than number: iv4 uses the tab2 images,
        // iv5 tab3, iv3 tab4.
        iv1.setImageResource(R.drawable.img_tab1_uncheck);
        iv4.setImageResource(R.drawable.img_tab2_uncheck);
        iv5.setImageResource(R.drawable.img_tab3_uncheck);
        iv3.setImageResource(R.drawable.img_tab4_uncheck);
        iv7.setImageResource(R.drawable.img_tab7_uncheck);
        // Hiding must happen in this same transaction, before the switch, so only the chosen
        // fragment is visible after commit.
        hideFragments(ft);
        switch (position) {
            case 1:
                iv1.setImageResource(R.drawable.img_tab1_check);
                // Example: the first onTabChange(1) creates and adds FragmentTab1; a later call
                // finds fragment1 set and only shows the same instance.
                if (fragment1 == null) {
                    fragment1 = new FragmentTab1();
                    ft.add(R.id.content_layout, fragment1);
                } else {
                    ft.show(fragment1);
                }
                llbg.setBackgroundColor(getResources().getColor(R.color.color_white_light));
                break;
            // Case 2 sets no icon, so all stay unchecked while FragmentTab2 is visible.
            case 2:
                if (fragment2 == null) {
                    fragment2 = new FragmentTab2();
                    ft.add(R.id.content_layout, fragment2);
                } else {
                    ft.show(fragment2);
                }
                llbg.setBackgroundColor(getResources().getColor(R.color.color_white_light));
                break;

            case 3:
                iv3.setImageResource(R.drawable.img_tab4_check);
                if (fragment3 == null) {
                    fragment3 = new FragmentTab3();
                    ft.add(R.id.content_layout, fragment3);
                } else {
                    ft.show(fragment3);
                }
                llbg.setBackgroundColor(getResources().getColor(R.color.color_white_light));
                break;
            case 4:
                iv4.setImageResource(R.drawable.img_tab2_check);
                if (fragment4 == null) {
                    fragment4 = new FragmentTab4();
                    ft.add(R.id.content_layout, fragment4);
                } else {
                    ft.show(fragment4);
                }
                llbg.setBackgroundColor(getResources().getColor(R.color.color_white_light));
                break;
            case 5:
                iv5.setImageResource(R.drawable.img_tab3_check);
                // hideFragments has just nulled fragment6, so this branch always adds a new
                // FragmentTab6 and the show branch is not reached.
                if (fragment6 == null) {
                    fragment6 = new FragmentTab6();
                    ft.add(R.id.content_layout, fragment6);
                } else {
                    ft.show(fragment6);

                }
                llbg.setBackgroundColor(getResources().getColor(R.color.color_white_light));
                break;
            case 7:
                iv7.setImageResource(R.drawable.img_tab7_check);
                if (fragment7 == null) {
                    fragment7 = new FragmentTab7();
                    ft.add(R.id.content_layout, fragment7);
                } else {
                    ft.show(fragment7);
                }

                llbg.setBackgroundColor(getResources().getColor(R.color.color_white_light));
                break;
        }
        ft.commit();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitBy2Click();
        }
        return false;
    }

    /**
     * Constant.isExit is static and shared. Example: back at 0 s sets it and shows a toast; back
     * at 1.5 s finishes and ends the process; a second press at 2.5 s finds the flag already
     * cleared and shows the toast again.
     */
    private void exitBy2Click() {
        if (!Constant.isExit) {
            Constant.isExit = true;
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            // The reset runs on the Timer's own background thread about 2000 ms later; each first
            // press creates a new Timer.
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    Constant.isExit = false;
                }
            }, 2000);
        } else {
            finish();
            // System.exit(0) ends the whole process right after finish, not only this activity.
            System.exit(0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    private void hideFragments(FragmentTransaction ft) {
        // 隐藏已创建的Fragment，fragment6 则被移除并重置。
        if (fragment1 != null) {
            ft.hide(fragment1);
        }
        if (fragment2 != null) {
            ft.hide(fragment2);
        }
        if (fragment3 != null) {
            ft.hide(fragment3);
        }
        if (fragment4 != null) {
            ft.hide(fragment4);
        }
        if (fragment5 != null) {
            ft.hide(fragment5);
        }
        if (fragment6 != null) {
            // Since this is removed, any tab change, even reselecting tab 5, discards the current
            // FragmentTab6 instance.
            ft.remove(fragment6);
            fragment6 = null;
        }
        if (fragment7 != null) {
            ft.hide(fragment7);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // getInt returns 0 when "position" is absent, so onTabChange(0) shows no tab; the onResume
        // that follows applies selectindex again.
        selectindex = savedInstanceState.getInt("position");
        onTabChange(selectindex);
        Constant.commonPath = savedInstanceState.getString("commonPath", "");
        super.onRestoreInstanceState(savedInstanceState);


    }

    /**
     * 保存选择的tab标签位置
     **/
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Constant.commonPath is static and would not survive a recreated process, so it is stored
        // beside the tab position and read back in onRestoreInstanceState.
        outState.putInt("position", selectindex);
        outState.putString("commonPath", Constant.commonPath);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        // The new intent's "index" extra is not read here; only onCreate parses it.
        super.onNewIntent(intent);
    }


}
