/*
 * Supplies ViewPager pages from a fixed fragment list, with each position mapping directly to a
 * list index. A null list gives zero pages.
 */
package com.cyviro.honeybee.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.cyviro.honeybee.view.lazyviewpager.LazyFragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager的Fragment适配器，页面按列表顺序排列；
 * 实现了Laziable的页面成为当前页时才加载。
 */
public class MyFragmentPagerAdapter extends LazyFragmentPagerAdapter {

    private List<? extends Fragment> fragments;

    public MyFragmentPagerAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the instance already in the list rather than a new fragment. The list is kept by
        // reference.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }
}
