/*
 * A banner made of a ViewPager with a strip of dots laid over its bottom edge, one ImageView page
 * per URL. setImageResources rebuilds the pages and dots and restarts cycling. mCycleTask posts
 * itself on the main looper every CYCLE_DELAY ms, moving one page forward and wrapping to the
 * first. Cycling runs only while the view is attached and holds more than one image; dragging,
 * detaching and reloading stop it. The listener loads the images and receives clicks.
 */
package com.cyviro.honeybee.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告轮播图：每个图片地址一页，底部圆点指示当前页，
 * 多于一张时每隔几秒自动翻到下一张（手指拖动时暂停，离开窗口时停止）。
 * 图片的加载交给调用者（displayImage），点击回调onImageClick(位置, 图片)。
 */
public class ImageCycleView extends FrameLayout {

    /**
     * 自动翻页间隔（毫秒）
     */
    private static final long CYCLE_DELAY = 3000;

    private ViewPager mViewPager;
    private LinearLayout mIndicator;
    private final List<ImageView> mImageViews = new ArrayList<>();
    private ImageCycleViewListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * True while a delayed mCycleTask is queued; it keeps startImageCycle from posting a second
     * chain, which would double the paging speed.
     */
    private boolean mCycling = false;

    private final Runnable mCycleTask = new Runnable() {
        @Override
        public void run() {
            int count = mImageViews.size();
            if (count > 1) {
                // Wraps around: with 3 images, page 2 goes to (2+1)%3 = 0.
                int next = (mViewPager.getCurrentItem() + 1) % count;
                // Jumping back to page 0 skips the smooth scroll, so the wrap does not animate
                // backwards through every page.
                mViewPager.setCurrentItem(next, next != 0);
                mHandler.postDelayed(this, CYCLE_DELAY);
            } else {
                // With fewer than two images the chain ends, and the flag is cleared so a later
                // start can post again.
                mCycling = false;
            }
        }
    };

    public ImageCycleView(Context context) {
        super(context);
        init(context);
    }

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ImageCycleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mViewPager = new ViewPager(context);
        mViewPager.setId(View.generateViewId());
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mIndicator = new LinearLayout(context);
        mIndicator.setOrientation(LinearLayout.HORIZONTAL);
        mIndicator.setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = dp(8);
        addView(mIndicator, lp);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                setIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                //手指拖动时暂停轮播，松开后重新计时
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    stopImageCycle();
                } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // Returning to idle restarts the full delay after a drag, because
                    // stopImageCycle cleared the flag. Idle also follows the task's own page
                    // changes, but then the flag is still set and this call does nothing.
                    startImageCycle();
                }
            }
        });
    }

    /**
     * 设置轮播图片
     *
     * @param imageUrls 图片地址，每个地址一页
     * @param listener  加载图片和点击的回调
     */
    public void setImageResources(ArrayList<String> imageUrls, ImageCycleViewListener listener) {
        // Cancelling first keeps a queued task from paging while mImageViews is being rebuilt.
        stopImageCycle();
        mListener = listener;
        mImageViews.clear();
        mIndicator.removeAllViews();
        if (imageUrls != null) {
            for (int i = 0; i < imageUrls.size(); i++) {
                final int position = i;
                ImageView imageView = new ImageView(getContext());
                imageView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Each page captures its own index, so the click reports that page's position.
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onImageClick(position, v);
                        }
                    }
                });
                mImageViews.add(imageView);
                // displayImage is called once per URL here; the adapter reuses these same
                // ImageViews, so scrolling does not trigger new loads.
                if (mListener != null) {
                    mListener.displayImage(imageUrls.get(i), imageView);
                }
                //只有一张时不显示指示点
                if (imageUrls.size() > 1) {
                    View dot = new View(getContext());
                    LinearLayout.LayoutParams dlp = new LinearLayout.LayoutParams(dp(7), dp(7));
                    dlp.leftMargin = dp(3);
                    dlp.rightMargin = dp(3);
                    mIndicator.addView(dot, dlp);
                }
            }
        }
        // A new adapter makes the pager discard the old pages and read the new list.
        mViewPager.setAdapter(new ImageCycleAdapter());
        mViewPager.setCurrentItem(0, false);
        setIndicator(0);
        // This does nothing while detached; onAttachedToWindow starts the cycle later.
        startImageCycle();
    }

    /**
     * 开始自动轮播（多于一张图片并且已显示在窗口中时）
     */
    public void startImageCycle() {
        if (!mCycling && mImageViews.size() > 1 && isAttachedToWindow()) {
            mCycling = true;
            mHandler.postDelayed(mCycleTask, CYCLE_DELAY);
        }
    }

    /**
     * 停止自动轮播
     */
    public void stopImageCycle() {
        mCycling = false;
        mHandler.removeCallbacks(mCycleTask);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startImageCycle();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling here stops the main-looper Handler from paging a view that is no longer on
        // screen.
        stopImageCycle();
        super.onDetachedFromWindow();
    }

    private void setIndicator(int current) {
        for (int i = 0; i < mIndicator.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            // The current dot is opaque white; the others are white with alpha 0x88, about 53%
            // opacity.
            dot.setColor(i == current ? Color.WHITE : 0x88FFFFFF);
            mIndicator.getChildAt(i).setBackground(dot);
        }
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: 7 dp at density 2.75 gives 19.25 + 0.5, truncated to 19.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class ImageCycleAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mImageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its view, so the two are compared by identity.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages are prebuilt views, and one may still be in a parent if its removal has not
            // happened yet. It is detached first, because adding a view that already has a parent
            // throws.
            ImageView imageView = mImageViews.get(position);
            if (imageView.getParent() != null) {
                ((ViewGroup) imageView.getParent()).removeView(imageView);
            }
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * 轮播图回调
     */
    public interface ImageCycleViewListener {

        /**
         * 加载图片
         *
         * @param imageURL  图片地址
         * @param imageView 显示图片的控件
         */
        void displayImage(String imageURL, ImageView imageView);

        /**
         * 点击图片
         *
         * @param position  图片位置
         * @param imageView 被点击的图片
         */
        void onImageClick(int position, View imageView);
    }
}
