/*
 * Wires a paged set of action items to a row of indicator dots. init finds the ViewPager and the
 * indicator container under root, installs an ActionsPagerAdapter for the actions and reads its
 * page count once. The page-change listener rebuilds the dots on each selection, and the dots for
 * page 0 are drawn straight away.
 */
package com.cyviro.honeybee.view.zhibo;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cyviro.honeybee.R;

import java.util.List;

public class ActionsPanel {
    public static void init(View root, List<BaseAction> actions) {
        ViewPager viewPager = (ViewPager) root.findViewById(R.id.viewPager);
        ViewGroup indicator = (ViewGroup) root.findViewById(R.id.actions_page_indicator);

        ActionsPagerAdapter adapter = new ActionsPagerAdapter(viewPager, actions);
        viewPager.setAdapter(adapter);

        // The count is captured once, so the dots do not follow any later change in the adapter's
        // page count.
        int pageCount = adapter.getCount();

        initPageListener(indicator, pageCount, viewPager);
    }

    private static void initPageListener(final ViewGroup indicator, final int pageCount, ViewPager viewPager) {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int index) {
                setIndicator(indicator, pageCount, index);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Draws the dots for page 0 now instead of waiting for a selection event.
        setIndicator(indicator, pageCount, 0);
    }

    private static void setIndicator(ViewGroup pageIndicator, int count, int currentItem) {
        // 只有一页时不显示指示点
        if (count <= 1) {
            pageIndicator.removeAllViews();
            return;
        }
        // Each call discards and recreates every dot, with ids equal to page indices. Three pages
        // with item 1 selected gives dots 0, 1 and 2, and only dot 1 uses the selected drawable.
        pageIndicator.removeAllViews();
        for (int index = 0; index < count; ++index) {
            ImageView dot = new ImageView(pageIndicator.getContext());
            dot.setId(index);

            if (index == currentItem) {
                dot.setBackgroundResource(R.drawable.nim_moon_page_selected);
            } else {
                dot.setBackgroundResource(R.drawable.nim_moon_page_unselected);
            }
            pageIndicator.addView(dot);
        }
    }
}
