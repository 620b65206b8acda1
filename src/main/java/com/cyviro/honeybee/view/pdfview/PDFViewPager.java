/*
 * Pages through a PDF file, one page per screen. The constructor stores the start page and a
 * no-argument callback, then builds a PDFPagerAdapter from the path and installs it. Taps that the
 * adapter reports go to clickListener. A tap on the left third steps back, a tap on the right
 * third steps forward, and any other tap calls the supplied callback. nextPage and readPdfContent
 * both treat the current item as a zero-based page index.
 */
package com.cyviro.honeybee.view.pdfview;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.cyviro.honeybee.MyApplication;
import com.cyviro.honeybee.itf.MyNoParamsClickListener;
import com.orhanobut.logger.Logger;

/**
 * PDF翻页视图
 */
public class PDFViewPager extends ViewPager {

    private PDFPagerAdapter adapter;
    //开始位置
    private int pagestart = 0;


    /**
     * 构造点击事件
     */
    private OnPageClickListener clickListener =
            new OnPageClickListener() {
                @Override
                public void onPageTap(View view, float position, float y) {
                    int pos = getCurrentItem();
                    // position is compared as a fraction of the width. Because of --childCount,
                    // the right-third test becomes pos < count-1. With 5 pages at item 4, a
                    // right-third tap therefore falls through to the centre callback, as does a
                    // left-third tap at item 0.
                    int childCount = adapter.getCount();
                    //点击屏幕左侧33%处
                    if (position < 0.33f && pos > 0) {
                        --pos;
                        setCurrentItem(pos);
                        //点击屏幕右侧33%处
                    } else if (position >= 0.67f && pos < --childCount) {
                        ++pos;
                        setCurrentItem(pos);
                        //点击屏幕中间处
                    } else {
                        if (mynopclck != null) {
                            mynopclck.myclick();
                        }
                    }
                }
            };
    protected Context context;

    private MyNoParamsClickListener mynopclck;


    public PDFViewPager(Context context, String path, int pagestart, MyNoParamsClickListener mynopclck) {
        super(context);
        this.pagestart = pagestart;
        this.context = context;
        this.mynopclck = mynopclck;
        // This must follow the assignments because initAdapter reads pagestart and context.
        init(path);
    }


    /**
     * 初始化视图
     *
     * @param pdfPath PDF文件路径
     */
    protected void init(String pdfPath) {
        setClickable(true);
        initAdapter(context, pdfPath);
    }


    /**
     * 初始化适配器
     */
    protected void initAdapter(Context context, String pdfPath) {
        //创建适配器
        adapter = new PDFPagerAdapter.Builder(context).setPdfPath(pdfPath)
                                              .setOffScreenSize(getOffscreenPageLimit())
                                              .setOnPageClickListener(clickListener)
                                              .create();

        setAdapter(adapter);
        setBackgroundColor(Color.RED);

        // The start page is applied only when it is below count-1. With 10 pages, pagestart 9
        // leaves the pager on item 0.
        if (pagestart < adapter.getCount() - 1) {
            setCurrentItem(pagestart);
        }

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            // An IllegalArgumentException from the base interception is swallowed and reported as
            // no interception.
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * 下一页 如果最后一页了 返回true
     * @return 是否已是最后一页
     */
    public boolean nextPage() {
        int currItem = getCurrentItem();

        // With 5 pages at item 4, 5 < 5 fails, so a toast is shown and true is returned without
        // moving.
        if ((currItem+1) < adapter.getCount()) {
            setCurrentItem(getCurrentItem() + 1);
            return false;
        }else{
            Toast.makeText(MyApplication.getInstance(),"已经最后一页了",Toast.LENGTH_SHORT).show();
            return true;
        }
    }


    /**
     * 读取PDF文件当前页的文本
     * @param path PDF文件路径
     * @return 当前页文本，失败时为空字符串
     */
    public String readPdfContent(String path) {
        PdfReader reader;
        String sFileName = "";
        // Any exception is discarded, so a failed open or extraction returns the initial empty
        // string.
        try {
            // The reader opens the given path on each call and adds one to the zero-based current
            // item to get the library's one-based page number.
            reader = new PdfReader(path);
            reader.getNumberOfPages();
            //读取当前页的字符串
            sFileName = PdfTextExtractor.getTextFromPage(reader, getCurrentItem()+1);
            reader.close();
            Logger.e("=======" + sFileName);

        } catch (Exception e) {

        }
        return sFileName;

    }

}
