/*
 * ViewPager with no added behaviour; its two constructors forward to ViewPager so it can be built
 * in code or inflated from layout attributes.
 */
package com.cyviro.honeybee.view.lazyviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 配合LazyFragmentPagerAdapter使用的ViewPager，可在布局文件中直接使用
 */
public class LazyViewPager extends ViewPager {

    public LazyViewPager(Context context) {
        super(context);
    }

    public LazyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
