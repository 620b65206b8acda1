/*
 * Shows a PDF as pager pages. The constructor opens the file at once through init, which sets up a
 * PdfRenderer and the page count. If the renderer fails, init reads only the count through iText.
 * instantiateItem builds an ImageView per page and asks renderPage for a bitmap, which is cached
 * per position in SimpleBitmapContainer. destroyItem recycles that bitmap, and close releases the
 * cache, the renderer and the file descriptor. Taps are reported to the listener as fractions of
 * the view's size.
 */
package com.cyviro.honeybee.view.pdfview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.itextpdf.text.pdf.PdfReader;

import java.io.File;

/**
 * PDF翻页适配器：每页一个ImageView，显示PdfRenderer渲染出的位图。
 * 位图按页码存在BitmapContainer中，页面被销毁时释放。
 * 渲染失败时（文件损坏、环境不支持）该页显示为空白页，不抛出异常。
 */
public class PDFPagerAdapter extends PagerAdapter {

    protected Context context;
    protected String pdfPath;
    protected int offScreenSize;
    protected OnPageClickListener pageClickListener;

    /**
     * Both stay null when the file is missing or cannot be opened, and renderPage then returns
     * null for every page.
     */
    private ParcelFileDescriptor fileDescriptor;
    private PdfRenderer renderer;
    /**
     * Stays 0 when neither PdfRenderer nor iText can read the file, so the pager shows no pages.
     */
    private int pageCount = 0;
    private final SimpleBitmapContainer bitmapContainer = new SimpleBitmapContainer();

    protected PDFPagerAdapter(Context context, String pdfPath, int offScreenSize, OnPageClickListener listener) {
        this.context = context;
        this.pdfPath = pdfPath;
        this.offScreenSize = offScreenSize;
        this.pageClickListener = listener;
        // Runs during construction, so getCount is correct before the pager first asks for it.
        init();
    }

    /**
     * 打开PDF文件并读取页数
     */
    private void init() {
        if (pdfPath == null || !new File(pdfPath).exists()) {
            return;
        }
        try {
            fileDescriptor = ParcelFileDescriptor.open(new File(pdfPath), ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(fileDescriptor);
            pageCount = renderer.getPageCount();
        } catch (Throwable e) {
            e.printStackTrace();
            // Clears both fields so later calls see no renderer rather than a half-opened one.
            closeRenderer();
        }
        // 系统渲染器打不开时用itext读取页数，页面显示为空白
        if (pageCount <= 0) {
            try {
                PdfReader reader = new PdfReader(pdfPath);
                pageCount = reader.getNumberOfPages();
                reader.close();
            } catch (Throwable e) {
                // Resets the count in case iText failed after partly reading.
                pageCount = 0;
            }
        }
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setBackgroundColor(Color.WHITE);

        // A null result leaves only the white background, which is how a failed page shows blank.
        Bitmap bitmap = renderPage(position);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }

        // 记住按下的位置，点击时换算成相对位置交给监听者
        final float[] touch = new float[2];
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touch[0] = event.getX();
                    touch[1] = event.getY();
                }
                // Returning false leaves the event unconsumed, so normal click handling still runs
                // and onClick fires.
                return false;
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pageClickListener != null) {
                    // A size of 0 falls back to 1 to avoid dividing by zero. Example: a 1080×1920
                    // view tapped at (540, 480) reports (0.5, 0.25).
                    float w = v.getWidth() > 0 ? v.getWidth() : 1;
                    float h = v.getHeight() > 0 ? v.getHeight() : 1;
                    pageClickListener.onPageTap(v, touch[0] / w, touch[1] / h);
                }
            }
        });

        container.addView(imageView, 0);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Recycles this page's bitmap; showing the page again renders it afresh.
        bitmapContainer.remove(position);
    }

    /**
     * 渲染一页，失败返回null
     */
    private Bitmap renderPage(int position) {
        // Returns the cached bitmap when the page is still held, so no second render happens.
        Bitmap bitmap = bitmapContainer.get(position);
        if (bitmap != null) {
            return bitmap;
        }
        if (renderer == null) {
            return null;
        }
        PdfRenderer.Page page = null;
        try {
            page = renderer.openPage(position);
            // The bitmap spans the screen width, and its height is scaled to keep the page's
            // aspect ratio.
            int width = context.getResources().getDisplayMetrics().widthPixels;
            if (width <= 0) {
                width = page.getWidth();
            }
            // Example: a 612×792 page on a 1080-pixel screen gives 792*1080/612 = 1397 after
            // truncation. The long cast keeps the product from overflowing int, and a page width
            // of 0 yields height 0.
            int height = page.getWidth() > 0 ? (int) ((long) page.getHeight() * width / page.getWidth()) : 0;
            if (width <= 0 || height <= 0) {
                return null;
            }
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // Prefilled white so transparent areas of the page show as white.
            bitmap.eraseColor(Color.WHITE);
            // A null clip and transform make the whole page fill the bitmap.
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            bitmapContainer.put(position, bitmap);
            return bitmap;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        } finally {
            if (page != null) {
                try {
                    page.close();
                } catch (Throwable ignored) {
                }
            }
        }
    }

    /**
     * 释放渲染器和所有位图
     */
    public void close() {
        // After this, pages not yet rendered show blank, since renderPage finds no renderer.
        bitmapContainer.clear();
        closeRenderer();
    }

    /**
     * Each close has its own try so a failure in one still releases the other. Nulling the fields
     * makes repeated calls harmless.
     */
    private void closeRenderer() {
        try {
            if (renderer != null) {
                renderer.close();
            }
        } catch (Throwable ignored) {
        }
        renderer = null;
        try {
            if (fileDescriptor != null) {
                fileDescriptor.close();
            }
        } catch (Throwable ignored) {
        }
        fileDescriptor = null;
    }

    /**
     * 按页码保存位图，移除时回收
     */
    private static class SimpleBitmapContainer implements BitmapContainer {

        private final SparseArray<Bitmap> bitmaps = new SparseArray<>();

        void put(int pagePosition, Bitmap bitmap) {
            // Recycles any bitmap already stored for the page before replacing it.
            remove(pagePosition);
            bitmaps.put(pagePosition, bitmap);
        }

        @Override
        public void remove(int pagePosition) {
            Bitmap bitmap = bitmaps.get(pagePosition);
            if (bitmap != null) {
                bitmaps.remove(pagePosition);
                // Removed from the array before recycling, so get never hands out a recycled
                // bitmap.
                bitmap.recycle();
            }
        }

        @Override
        public Bitmap get(int pagePosition) {
            return bitmaps.get(pagePosition);
        }

        @Override
        public void clear() {
            // Recycles every stored bitmap, then empties the array.
            for (int i = 0; i < bitmaps.size(); i++) {
                bitmaps.valueAt(i).recycle();
            }
            bitmaps.clear();
        }
    }

    /**
     * 适配器构建器
     */
    public static class Builder {
        private Context context;
        private String pdfPath = "";
        private int offScreenSize = 1;
        private OnPageClickListener pageClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setPdfPath(String pdfPath) {
            this.pdfPath = pdfPath;
            return this;
        }

        public Builder setOffScreenSize(int offScreenSize) {
            this.offScreenSize = offScreenSize;
            return this;
        }

        public Builder setOnPageClickListener(OnPageClickListener listener) {
            this.pageClickListener = listener;
            return this;
        }

        /**
         * Creating the adapter opens the PDF immediately through the constructor's init call.
         */
        public PDFPagerAdapter create() {
            return new PDFPagerAdapter(context, pdfPath, offScreenSize, pageClickListener);
        }
    }
}
