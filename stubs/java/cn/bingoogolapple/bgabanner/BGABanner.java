// Stand-in for the bingoogolapple BGABanner view library (not served by any registry).
package cn.bingoogolapple.bgabanner;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain banner: a ViewPager with one ImageView per model, each filled through the
 * {@link Adapter}, with the current model's tip shown over the bottom edge. A tap on a page
 * reaches the {@link Delegate}. No automatic paging.
 */
public class BGABanner extends RelativeLayout {

    /** Fills a page's view with its model. */
    public interface Adapter<V extends View, M> {
        void fillBannerItem(BGABanner banner, V itemView, M model, int position);
    }

    /** Told when a page is tapped. */
    public interface Delegate<V extends View, M> {
        void onBannerItemClick(BGABanner banner, V itemView, M model, int position);
    }

    private final ViewPager viewPager;
    private final TextView tipTv;

    private final List<View> views = new ArrayList<>();
    private List<?> models = new ArrayList<>();
    private List<String> tips = new ArrayList<>();

    @SuppressWarnings("rawtypes")
    private Adapter adapter;
    @SuppressWarnings("rawtypes")
    private Delegate delegate;

    public BGABanner(Context context) {
        this(context, null);
    }

    public BGABanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BGABanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        tipTv = new TextView(context);
        tipTv.setTextColor(Color.WHITE);
        tipTv.setBackgroundColor(0x44000000);
        tipTv.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (6 * context.getResources().getDisplayMetrics().density);
        tipTv.setPadding(pad, pad, pad, pad);
        tipTv.setVisibility(GONE);
        LayoutParams tipLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        tipLp.addRule(ALIGN_PARENT_BOTTOM);
        addView(tipTv, tipLp);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTip(position);
            }
        });
    }

    public void setAdapter(Adapter<? extends View, ?> adapter) {
        this.adapter = adapter;
    }

    public void setDelegate(Delegate<? extends View, ?> delegate) {
        this.delegate = delegate;
    }

    /**
     * Shows one ImageView page per model; tips (may be null) pairs a caption with each model by
     * index.
     */
    public void setData(List<?> models, List<String> tips) {
        this.models = models == null ? new ArrayList<>() : models;
        this.tips = tips == null ? new ArrayList<String>() : tips;
        views.clear();
        for (int i = 0; i < this.models.size(); i++) {
            ImageView iv = new ImageView(getContext());
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            views.add(iv);
        }
        // Unlike the BGABanner library, which by default pages automatically and shows indicator
        // points, this stub installs a plain finite adapter with no timer and no indicator.
        viewPager.setAdapter(new PageAdapter());
        viewPager.setCurrentItem(0, false);
        showTip(0);
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    public int getItemCount() {
        return views.size();
    }

    private void showTip(int position) {
        String tip = position >= 0 && position < tips.size() ? tips.get(position) : null;
        if (tip == null || tip.length() == 0) {
            tipTv.setVisibility(GONE);
        } else {
            tipTv.setText(tip);
            tipTv.setVisibility(VISIBLE);
        }
    }

    private class PageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @SuppressWarnings("unchecked")
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final View view = views.get(position);
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
            final Object model = models.get(position);
            if (adapter != null) {
                adapter.fillBannerItem(BGABanner.this, view, model, position);
            }
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (delegate != null) {
                        delegate.onBannerItemClick(BGABanner.this, view, model, position);
                    }
                }
            });
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
