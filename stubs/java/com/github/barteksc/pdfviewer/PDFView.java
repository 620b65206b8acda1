// Stands in for the barteksc PDFView renderer (AndroidPdfViewer fork with page-curl members, not served by any
// registry; the real one renders through native Pdfium). This plain stand-in opens the PDF with itextpdf for its
// page count and draws each page as its number and its text; a page turn is a plain slide instead of a curl.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.ScrollHandle;
import com.github.barteksc.pdfviewer.util.FitPolicy;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import java.io.File;
import java.io.IOException;

public class PDFView extends View {

    private static final String TAG = PDFView.class.getSimpleName();

    /**
     * Where the finger went down, along x. The page-curl callers set it themselves on ACTION_DOWN;
     * DragNoMove compares the last touch position with it.
     */
    public float startX;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final int touchSlop;

    // Settings given by the Configurator on load().
    private boolean swipeEnabled = true;
    private boolean swipeHorizontal = false;
    private boolean doubletapEnabled = true;
    private boolean annotationRendering = false;
    private boolean antialiasing = true;
    private boolean autoSpacing = false;
    private boolean fitEachPage = false;
    private boolean pageSnap = false;
    private boolean pageFling = false;
    private boolean nightMode = false;
    private int spacingPx = 0;
    private FitPolicy pageFitPolicy = FitPolicy.WIDTH;
    private ScrollHandle scrollHandle;
    private OnLoadCompleteListener onLoadCompleteListener;
    private OnPageChangeListener onPageChangeListener;

    // The open document.
    private File documentFile;
    private String documentPassword;
    private PdfReader reader;
    private boolean loaded = false;
    private int loadGeneration = 0;
    private int pageCount = 0;
    private int currentPage = 0;
    private int pendingPage = 0;
    private final SparseArray<String> pageTexts = new SparseArray<>();

    // Page turning by touch.
    private boolean dragToPrevious = false;
    private boolean tracking = false;
    private float touchDownX;
    private float touchDownY;
    private float cornerTouchY;
    private float lastX;
    private float lastY;
    private float dragOffset = 0;
    private Bitmap curPageBitmap;
    private Bitmap nextPageBitmap;

    private final Paint backgroundPaint = new Paint();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final TextPaint textPaint = new TextPaint();
    private final TextPaint headerPaint = new TextPaint();
    private float paddingPx;

    public PDFView(Context context) {
        this(context, null);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setupPaints();
    }

    /**
     * Prepares the view for page turning: fresh paints and no turn in progress.
     */
    public void init() {
        setupPaints();
        tracking = false;
        dragOffset = 0;
        dragToPrevious = false;
        invalidate();
    }

    private void setupPaints() {
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        float headerSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
        paddingPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(nightMode ? Color.BLACK : Color.WHITE);
        textPaint.setAntiAlias(antialiasing);
        textPaint.setTextSize(textSize);
        textPaint.setColor(nightMode ? Color.LTGRAY : Color.BLACK);
        headerPaint.setAntiAlias(antialiasing);
        headerPaint.setTextSize(headerSize);
        headerPaint.setTextAlign(Paint.Align.CENTER);
        headerPaint.setColor(Color.GRAY);
    }

    /**
     * Starts describing a document read from a file; nothing happens until Configurator.load().
     */
    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    /**
     * The page shown, zero-based.
     */
    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * The number of pages; 0 until the document has loaded.
     */
    public int getPageCount() {
        return pageCount;
    }

    /**
     * Shows the given page (clamped to the document) and reports it to the page-change listener.
     * Before the document has loaded the page is kept and shown once it has.
     */
    public void jumpTo(int page) {
        if (!loaded) {
            pendingPage = page;
            return;
        }
        currentPage = clampPage(page);
        tracking = false;
        dragOffset = 0;
        invalidate();
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageChanged(currentPage, pageCount);
        }
    }

    // ---------------------------------------------------------------- page-curl members

    /**
     * Ends any page turn in progress; the page shown stays as it is.
     */
    public void abortAnimation() {
        dragOffset = 0;
        invalidate();
    }

    /**
     * Records where a turn starts: a touch in the left half (top half when swiping vertically)
     * turns back to the previous page, anywhere else on to the next.
     */
    public void calcCornerXY(float x, float y) {
        cornerTouchY = y;
        if (swipeHorizontal || getHeight() == 0) {
            dragToPrevious = x < getWidth() / 2f;
        } else {
            dragToPrevious = y < getHeight() / 2f;
        }
    }

    /**
     * True when the turn recorded by calcCornerXY goes back to the previous page.
     */
    public boolean DragToRight() {
        return dragToPrevious;
    }

    /**
     * Draws a page into the canvas, filling it: the current page when neighbour is false, otherwise
     * the next page (nextPage true) or the previous one (nextPage false). A page outside the
     * document, or any page before loading, is drawn blank.
     */
    public void onMyDraw2(Canvas canvas, boolean neighbour, boolean nextPage) {
        if (canvas == null) {
            return;
        }
        int page = currentPage;
        if (neighbour) {
            page = nextPage ? currentPage + 1 : currentPage - 1;
        }
        drawPage(canvas, page, canvas.getWidth(), canvas.getHeight());
    }

    /**
     * The snapshots of the current page and of the neighbour the turn heads for; shown while a
     * finger drags the page.
     */
    public void setBitmaps(Bitmap cur, Bitmap next) {
        curPageBitmap = cur;
        nextPageBitmap = next;
        invalidate();
    }

    /**
     * Follows a page-turn gesture. Dragging in the direction chosen by calcCornerXY slides the page;
     * lifting the finger after a drag longer than the touch slop turns to that neighbour (when it
     * exists), which is reported to the page-change listener.
     */
    public boolean doTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        lastX = x;
        lastY = y;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                tracking = true;
                touchDownX = x;
                touchDownY = y;
                dragOffset = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (tracking) {
                    dragOffset = allowedOffset(dragDistance(x, y));
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (tracking) {
                    tracking = false;
                    float distance = dragDistance(x, y);
                    boolean turn = dragToPrevious ? distance > touchSlop : distance < -touchSlop;
                    int target = neighbourPage();
                    dragOffset = 0;
                    if (turn && loaded && target >= 0 && target < pageCount) {
                        jumpTo(target);
                    } else {
                        invalidate();
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                dragOffset = 0;
                invalidate();
                return true;
            default:
                return false;
        }
    }

    /**
     * True when the last gesture stayed within the touch slop of where it started (a tap).
     */
    public boolean DragNoMove() {
        return Math.abs(lastX - startX) <= touchSlop && Math.abs(lastY - cornerTouchY) <= touchSlop;
    }

    /**
     * Settles the view after the snapshots were redrawn: no drag offset, the current page shown.
     */
    public void reComputeFling() {
        if (!tracking) {
            dragOffset = 0;
        }
        invalidate();
    }

    // ---------------------------------------------------------------- view

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swipeEnabled) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startX = event.getX();
            calcCornerXY(event.getX(), event.getY());
        }
        boolean handled = doTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP && DragNoMove()) {
            performClick();
        }
        return handled;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (dragOffset == 0) {
            drawPage(canvas, currentPage, width, height);
            return;
        }
        float size = (swipeHorizontal || height == 0 ? width : height) + spacingPx;
        float neighbourOffset = dragOffset + (dragToPrevious ? -size : size);
        drawShifted(canvas, currentPage, curPageBitmap, dragOffset, width, height);
        drawShifted(canvas, neighbourPage(), nextPageBitmap, neighbourOffset, width, height);
    }

    @Override
    protected void onDetachedFromWindow() {
        closeReader();
        super.onDetachedFromWindow();
    }

    // ---------------------------------------------------------------- loading

    private void load(Configurator config) {
        swipeEnabled = config.enableSwipe;
        swipeHorizontal = config.swipeHorizontal;
        doubletapEnabled = config.enableDoubletap;
        annotationRendering = config.annotationRendering;
        antialiasing = config.antialiasing;
        autoSpacing = config.autoSpacing;
        fitEachPage = config.fitEachPage;
        pageSnap = config.pageSnap;
        pageFling = config.pageFling;
        nightMode = config.nightMode;
        spacingPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, config.spacing, getResources().getDisplayMetrics());
        pageFitPolicy = config.pageFitPolicy;
        scrollHandle = config.scrollHandle;
        onLoadCompleteListener = config.onLoadCompleteListener;
        onPageChangeListener = config.onPageChangeListener;
        setupPaints();

        closeReader();
        loaded = false;
        pageCount = 0;
        currentPage = 0;
        pendingPage = config.defaultPage;
        pageTexts.clear();
        documentFile = config.file;
        documentPassword = config.password;
        invalidate();

        // Like the real renderer, the document opens after load() returns and the listeners hear
        // about it on the main thread.
        final int generation = ++loadGeneration;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (generation == loadGeneration) {
                    openDocument();
                }
            }
        });
    }

    private void openDocument() {
        try {
            openReader();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "load pdf error", e);
            return;
        }
        pageCount = reader.getNumberOfPages();
        loaded = true;
        currentPage = clampPage(pendingPage);
        invalidate();
        if (onLoadCompleteListener != null) {
            onLoadCompleteListener.loadComplete(pageCount);
        }
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageChanged(currentPage, pageCount);
        }
    }

    private void openReader() throws IOException {
        if (documentFile == null) {
            throw new IOException("no document");
        }
        if (documentPassword == null) {
            reader = new PdfReader(documentFile.getAbsolutePath());
        } else {
            reader = new PdfReader(documentFile.getAbsolutePath(), documentPassword.getBytes());
        }
    }

    private void closeReader() {
        if (reader != null) {
            reader.close();
            reader = null;
        }
    }

    /**
     * The text of a page (zero-based), read once with itextpdf; "" when it has none or cannot be read.
     */
    private String pageText(int page) {
        String text = pageTexts.get(page);
        if (text != null) {
            return text;
        }
        text = "";
        try {
            if (reader == null) {
                openReader();
            }
            String extracted = PdfTextExtractor.getTextFromPage(reader, page + 1);
            if (extracted != null) {
                text = extracted;
            }
        } catch (Exception e) {
            Log.e(TAG, "cannot read the text of page " + (page + 1), e);
        }
        pageTexts.put(page, text);
        return text;
    }

    // ---------------------------------------------------------------- drawing

    private void drawShifted(Canvas canvas, int page, Bitmap snapshot, float offset, int width, int height) {
        canvas.save();
        if (swipeHorizontal || height == 0) {
            canvas.translate(offset, 0);
        } else {
            canvas.translate(0, offset);
        }
        if (snapshot != null && !snapshot.isRecycled()) {
            canvas.drawBitmap(snapshot, null, new Rect(0, 0, width, height), bitmapPaint);
        } else {
            drawPage(canvas, page, width, height);
        }
        canvas.restore();
    }

    /**
     * A page is its number at the top and its text below, wrapped to the width; blank when the
     * page is not in the (loaded) document.
     */
    private void drawPage(Canvas canvas, int page, int width, int height) {
        canvas.drawRect(0, 0, width, height, backgroundPaint);
        if (!loaded || page < 0 || page >= pageCount) {
            return;
        }
        float headerBaseline = paddingPx + headerPaint.getTextSize();
        canvas.drawText((page + 1) + " / " + pageCount, width / 2f, headerBaseline, headerPaint);
        int textWidth = (int) (width - 2 * paddingPx);
        float top = headerBaseline + paddingPx / 2;
        if (textWidth <= 0 || top >= height) {
            return;
        }
        StaticLayout layout = new StaticLayout(pageText(page), textPaint, textWidth,
                Layout.Alignment.ALIGN_NORMAL, 1.2f, 0f, false);
        canvas.save();
        canvas.clipRect(paddingPx, top, width - paddingPx, height - paddingPx / 2);
        canvas.translate(paddingPx, top);
        layout.draw(canvas);
        canvas.restore();
    }

    private float dragDistance(float x, float y) {
        return swipeHorizontal || getHeight() == 0 ? x - touchDownX : y - touchDownY;
    }

    /**
     * The slide follows the finger only towards the chosen neighbour, and only when it exists.
     */
    private float allowedOffset(float distance) {
        int target = neighbourPage();
        if (!loaded || target < 0 || target >= pageCount) {
            return 0;
        }
        return dragToPrevious ? Math.max(0, distance) : Math.min(0, distance);
    }

    private int neighbourPage() {
        return dragToPrevious ? currentPage - 1 : currentPage + 1;
    }

    private int clampPage(int page) {
        if (pageCount <= 0) {
            return 0;
        }
        return Math.max(0, Math.min(page, pageCount - 1));
    }

    /**
     * Describes how a document is shown; load() hands it to the view.
     */
    public class Configurator {

        private final File file;
        private boolean enableSwipe = true;
        private boolean swipeHorizontal = false;
        private boolean enableDoubletap = true;
        private int defaultPage = 0;
        private OnPageChangeListener onPageChangeListener;
        private OnLoadCompleteListener onLoadCompleteListener;
        private boolean annotationRendering = false;
        private String password = null;
        private ScrollHandle scrollHandle = null;
        private boolean antialiasing = true;
        private int spacing = 0;
        private boolean autoSpacing = false;
        private FitPolicy pageFitPolicy = FitPolicy.WIDTH;
        private boolean fitEachPage = false;
        private boolean pageSnap = false;
        private boolean pageFling = false;
        private boolean nightMode = false;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator enableSwipe(boolean enableSwipe) {
            this.enableSwipe = enableSwipe;
            return this;
        }

        public Configurator swipeHorizontal(boolean swipeHorizontal) {
            this.swipeHorizontal = swipeHorizontal;
            return this;
        }

        public Configurator enableDoubletap(boolean enableDoubletap) {
            this.enableDoubletap = enableDoubletap;
            return this;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener onPageChangeListener) {
            this.onPageChangeListener = onPageChangeListener;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener onLoadCompleteListener) {
            this.onLoadCompleteListener = onLoadCompleteListener;
            return this;
        }

        public Configurator enableAnnotationRendering(boolean annotationRendering) {
            this.annotationRendering = annotationRendering;
            return this;
        }

        public Configurator password(String password) {
            this.password = password;
            return this;
        }

        public Configurator scrollHandle(ScrollHandle scrollHandle) {
            this.scrollHandle = scrollHandle;
            return this;
        }

        public Configurator enableAntialiasing(boolean antialiasing) {
            this.antialiasing = antialiasing;
            return this;
        }

        /**
         * Gap between pages, in dp.
         */
        public Configurator spacing(int spacing) {
            this.spacing = spacing;
            return this;
        }

        public Configurator autoSpacing(boolean autoSpacing) {
            this.autoSpacing = autoSpacing;
            return this;
        }

        public Configurator pageFitPolicy(FitPolicy pageFitPolicy) {
            this.pageFitPolicy = pageFitPolicy;
            return this;
        }

        public Configurator fitEachPage(boolean fitEachPage) {
            this.fitEachPage = fitEachPage;
            return this;
        }

        public Configurator pageSnap(boolean pageSnap) {
            this.pageSnap = pageSnap;
            return this;
        }

        public Configurator pageFling(boolean pageFling) {
            this.pageFling = pageFling;
            return this;
        }

        public Configurator nightMode(boolean nightMode) {
            this.nightMode = nightMode;
            return this;
        }

        /**
         * Opens the document: the page count and the first page change reach the listeners on
         * the main thread after this returns.
         */
        public void load() {
            PDFView.this.load(this);
        }
    }
}
