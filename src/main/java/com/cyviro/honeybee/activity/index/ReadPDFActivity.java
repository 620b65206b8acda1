/*
 * Shows a local PDF one page at a time with a page-curl touch layer, and ties each page to
 * book-section data fetched from the server. start() puts the file in the intent as a file Uri and
 * keeps the request parameters in the static netParams, which the page, section and pager requests
 * read for book_id. onCreate loads the document and wires the touch, seek bar and page-change
 * handlers; each page change asks the server for its section so the title line can be refreshed.
 * The menu buttons open list and web screens, move by server-defined pages, and switch between two
 * audio modes, each of which stops the other when it is on: speech synthesis of the current page's
 * extracted text, and a per-section audio file cached under Constant.commonPath before playing.
 * The zero-based current page is saved to preferences on pause and on destroy.
 */
package com.cyviro.honeybee.activity.index;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.util.FitPolicy;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SynthesizerListener;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.cyviro.honeybee.R;
import com.cyviro.honeybee.activity.container.CommonWebActivity;
import com.cyviro.honeybee.activity.login.LoginActivity;
import com.cyviro.honeybee.base.BaseActivity;
import com.cyviro.honeybee.itf.MyNoParamsClickListener;
import com.cyviro.honeybee.itf.RetrofitResultListener;
import com.cyviro.honeybee.net.retrofit.request.PageChangeRequest;
import com.cyviro.honeybee.net.retrofit.request.PageSectionRequest;
import com.cyviro.honeybee.net.retrofit.request.PagersRequest;
import com.cyviro.honeybee.util.Constant;
import com.cyviro.honeybee.util.FileDownLoadUtil;
import com.cyviro.honeybee.util.KqwSpeechSynthesizer;
import com.cyviro.honeybee.util.SharedPreferencesUtil;
import com.cyviro.honeybee.util.Tools;
import com.cyviro.honeybee.view.bookpage.view.BookPageView;
import com.nanchen.compresshelper.StringUtil;
import com.orhanobut.logger.Logger;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements MyNoParamsClickListener through myclick(), which toggles the menu bars; the touch
 * handler, onCreate and the tv2 button also call it directly.
 */
public class ReadPDFActivity extends BaseActivity implements MyNoParamsClickListener {
    @BindView(R.id.read_pdf_lltop)
    LinearLayout lltop;
    @BindView(R.id.read_pdf_llbottom)
    LinearLayout llbottom;
    @BindView(R.id.read_pdf_topbar_ll)
    LinearLayout lltopbar;
    @BindView(R.id.read_pdf_tvtip)
    TextView tvtips;
    @BindView(R.id.read_pdf_tvtitle)
    TextView tvtitle;
    /**
     * Panel holding the seek bar and the percent label; myclick will not show the bars while this
     * panel is visible.
     */
    @BindView(R.id.readpdf_rlprogress)
    RelativeLayout rlprogress;
    @BindView(R.id.readpdf_sb)
    SeekBar seb;
    @BindView(R.id.readpdf_tv_progress)
    TextView tvprogress;
    /**
     * Dark overlay over the page, shown or hidden by the tv3 button according to bgstate.
     */
    @BindView(R.id.read_pdf_viewblack)
    View viewblack;
    @BindView(R.id.pdfView)
    PDFView pdfView;

    @BindView(R.id.common_tv_right)
    TextView tvright;

    @BindView(R.id.common_llright)
    LinearLayout llright;
    @BindView(R.id.readpdf_tv_pre)
    TextView tvpre;
    @BindView(R.id.readpdf_tv_next)
    TextView tvnext;

    @BindView(R.id.read_pdf_imgshipin)
    ImageView ivshipin;

    @BindView(R.id.tempbookview)
    BookPageView bookpageview;

    @BindView(R.id.llPdfRoot)
    LinearLayout llPdfRoot;

    /**
     * Speech synthesizer for the extracted page text; tv6 starts it and mTtsListener restarts it
     * for each following page.
     */
    private KqwSpeechSynthesizer kssh;

    /**
     * Released and set to null whenever section audio stops; the cache and download callbacks
     * check for null to learn that playback was turned off while they waited.
     */
    private MediaPlayer player;//播放视频音频

    /**
     * Zero-based page the document opens at, read from the pagestart extra; it is also the seek
     * bar's first position.
     */
    private int pagestart = 0;
    /**
     * true means the dark overlay is hidden; each tv3 tap flips it.
     */
    private boolean bgstate = true;
    /**
     * true while page text is being spoken; it is cleared when the last page finishes or when no
     * text is found.
     */
    private boolean speedstate = false;
    /**
     * true while section audio is requested or playing; the completion listener and a failed type
     * 2 request clear it.
     */
    private boolean speakstate = false;
    private boolean isfullscreen = false;
    /**
     * Decoded local path of the PDF; readPdfContent reopens this file on every text extraction.
     */
    private String filePath = "";

    /**
     * Static, so every instance shares it until the next start() call or a netParams string extra
     * replaces it; the requests read book_id from it, and tv1 also reads book_url.
     */
    private static JSONObject netParams = new JSONObject();

    /**
     * The file goes in as a file Uri with ACTION_VIEW, which onCreate requires before it loads
     * anything; startpage is zero-based and strtips becomes the title text.
     */
    public static void start(Context c, String filePath, int startpage, String strtips, JSONObject netParams) {
        Intent it = new Intent(c, ReadPDFActivity.class);
        it.setAction(android.content.Intent.ACTION_VIEW);
        it.putExtra("pagestart", startpage);
        it.putExtra("pagetitle", strtips);
        ReadPDFActivity.netParams = netParams;
        Uri uri = Uri.fromFile(new File(filePath));
        it.setData(uri);
        c.startActivity(it);
    }

    /**
     * Posts the delayed redraw that follows each drag release.
     */
    private Handler timerhandler = new Handler();
    private boolean isclick = false;
    private int startX = 0;
    private int startY = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_pdf);
        ButterKnife.bind(this);
        // The first section-audio request reuses this player; startMediaPlayer creates a new one
        // only after this one has been released.
        player = new MediaPlayer();
        pagestart = getIntent().getIntExtra("pagestart", 0);
        String netParamsStr = getIntent().getStringExtra("netParams");
        String strtips = getIntent().getStringExtra("pagetitle");
        tvtitle.setText(strtips);
        // Only a non-empty netParams extra replaces the static value; malformed JSON is ignored
        // and the value set by start() is kept.
        if (!Tools.isEmptyString(netParamsStr)) {
            try {
                netParams = new JSONObject(netParamsStr);
            } catch (JSONException e) {
            }
        }
        filePath = Uri.decode(getIntent().getDataString().replace("file://", ""));
        String filename = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.lastIndexOf("."));
        kssh = new KqwSpeechSynthesizer(this);
        //加载pdf文档

        if (android.content.Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            pdfView.init();
            // Horizontal swiping with page snapping and no fling, one page fitted to the screen in
            // both directions, opening at pagestart.
            pdfView.fromFile(new File(filePath))
                    .enableSwipe(true) // allows to block changing pages using swipe
                    .swipeHorizontal(true)
                    .enableDoubletap(false)
                    .defaultPage(pagestart)
                    .onPageChange(new OnPageChangeListener() {
                        @Override
                        public void onPageChanged(int page, int pageCount) {
                            // Type 3 only rewrites tvtips with the chapter and section of the page
                            // now shown.
                            getBookDataByPage(3);
                        }
                    })
                    .onLoad(new OnLoadCompleteListener() {
                        @Override
                        public void loadComplete(int nbPages) {
                            // The seek bar runs from 0 to the page count, so its progress is used
                            // directly as a zero-based page index; the label is built by
                            // Tools.numberParseDouble with pattern 0.00, followed by a percent
                            // sign.
                            seb.setMax(pdfView.getPageCount());
                            seb.setProgress(pagestart);
                            tvprogress.setText(Tools.numberParseDouble(pagestart, pdfView.getPageCount(), "0.00") + "%");
                        }
                    })
                    .enableAnnotationRendering(true)
                    .password(null)
                    .scrollHandle(null)
                    .enableAntialiasing(false)
                    // spacing between pages in dp. To define spacing color, set view background
                    .spacing(0)
                    .autoSpacing(true) // add dynamic spacing to fit each page on its own on the screen
                    .pageFitPolicy(FitPolicy.BOTH) // mode to fit pages in the view
                    .fitEachPage(true) // fit each page to the view, else smaller pages are scaled relative to largest page.
                    .pageSnap(true) // snap pages to screen boundaries
                    .pageFling(false)
                    .nightMode(false).load();

            // Two screen-sized RGB_565 bitmaps are made once and shared by the touch handler and
            // the delayed redraw; drawing into each Canvas writes into its bitmap, and setBitmaps
            // hands both to the view again after each redraw.
            final Bitmap mCurPageBitmap = Bitmap.createBitmap(Tools.getWindowWidth(this), Tools.getWindowHeight(this), Bitmap.Config.RGB_565);
            final Bitmap mNextPageBitmap = Bitmap.createBitmap(Tools.getWindowWidth(this), Tools.getWindowHeight(this), Bitmap.Config.RGB_565);
            final Canvas mCurPageCanvas = new Canvas(mCurPageBitmap);
            final Canvas mNextPageCanvas = new Canvas(mNextPageBitmap);

            pdfView.setBitmaps(mCurPageBitmap, mNextPageBitmap);
            pdfView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only events from pdfView are handled here; events from any other view return
                    // false.
                    if (v == pdfView) {
                        // On press, the current page is drawn into the first canvas and the
                        // neighbour page into the second, with flags chosen by DragToRight; a drag
                        // right on the first page or a drag left on the last page consumes the
                        // press before doTouchEvent sees it.
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            isclick = false;
                            pdfView.startX = event.getX();
                            pdfView.abortAnimation();
                            pdfView.calcCornerXY(event.getX(), event.getY());
                            pdfView.onMyDraw2(mCurPageCanvas, false, false);
                            if (pdfView.DragToRight()) {
                                if (pdfView.getCurrentPage() == 0) {
                                    return true;
                                }
                                pdfView.onMyDraw2(mNextPageCanvas, true, false);
                            } else {
                                if (pdfView.getCurrentPage() >= (pdfView.getPageCount() - 1)) {
                                    return true;
                                }
                                pdfView.onMyDraw2(mNextPageCanvas, true, true);
                            }
                            pdfView.setBitmaps(mCurPageBitmap, mNextPageBitmap);
                        }
                        // Every event not stopped above, the press included, goes to doTouchEvent,
                        // and its result is returned.
                        boolean ret = pdfView.doTouchEvent(event);
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            isclick = true;
                            //如果只是点击，则直接弹出控制菜单
                            if (pdfView.DragNoMove()) {
                                myclick();
                                // myclick runs first, so when the panel is open and the bars are
                                // hidden, a tap only closes the panel.
                                rlprogress.setVisibility(View.GONE);
                                return true;
                            }
                            //重新计算滑动
                            timerhandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // After 180 ms, once doTouchEvent has handled the release,
                                    // both canvases are redrawn with false flags, handed back to
                                    // the view, and reComputeFling is called.
                                    pdfView.onMyDraw2(mCurPageCanvas, false, false);
                                    pdfView.onMyDraw2(mNextPageCanvas, false, false);
                                    pdfView.setBitmaps(mCurPageBitmap, mNextPageBitmap);
                                    pdfView.reComputeFling();
                                }
                            }, 180);
                        }
                        return ret;
                    }
                    return false;
                }
            });

            // Fills both bitmaps before the first touch, using the same draw, set and recompute
            // steps as the delayed redraw after a release.
            pdfView.onMyDraw2(mCurPageCanvas, false, false);
            pdfView.onMyDraw2(mNextPageCanvas, true, false); //初始时是滑到下一页
            pdfView.setBitmaps(mCurPageBitmap, mNextPageBitmap);
            pdfView.reComputeFling();

            seb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // While the thumb is dragged only the label follows; the page moves when the
                    // touch ends.
                    tvprogress.setText(Tools.numberParseDouble(progress, seekBar.getMax(), "0.00") + "%");
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Because max is the page count, progress is used as the zero-based page to
                    // jump to.
                    pdfView.jumpTo(seekBar.getProgress());
                }
            });
        }

        // The progress panel starts hidden, and myclick then flips the bars from whatever
        // visibility the layout gives them.
        rlprogress.setVisibility(View.GONE);
        myclick();

    }

    //######################各种监听事件处理#####################start

    @OnClick({R.id.read_pdf_ll_return, R.id.read_pdf_tv2, R.id.read_pdf_tv1, R.id.read_pdf_tv4, R.id.read_pdf_tv5
            , R.id.read_pdf_tv6, R.id.read_pdf_tv7, R.id.read_pdf_tv8, R.id.read_pdf_tv9, R.id.read_pdf_tv10, R.id.read_pdf_tv3, R.id.readpdf_tv_next, R.id.readpdf_tv_pre})
    public void onViewClicked(View view) {
        // Each case works on its own, except tv6 and tv7, which read speedstate and speakstate to
        // stop each other's audio.
        switch (view.getId()) {
            case R.id.read_pdf_ll_return:
                finishAc();
                break;
            // Opens the list screen with pagetype 0, passing this book's id and url from
            // netParams, then finishes the reader so Back does not return here.
            case R.id.read_pdf_tv1:
                Intent intent = new Intent(this, CommonListActivity.class);
                JSONObject obj = new JSONObject();
                try {
                    obj.put("book_id", netParams.optString("book_id", ""));
                    obj.put("book_url", netParams.optString("book_url", ""));
                } catch (JSONException e) {
                }
                intent.putExtra("params", obj.toString());
                intent.putExtra("pagetype", 0);
                startActivity(intent);
                finish();
                break;
            case R.id.read_pdf_tv2:
                // Combined with myclick: from bars shown and panel hidden, the bars hide and the
                // panel opens; from bars hidden and panel shown, only the panel closes; from both
                // hidden, the bars and the panel both open.
                myclick();
                if (rlprogress.getVisibility() == View.VISIBLE) {
                    rlprogress.setVisibility(View.GONE);
                } else {
                    rlprogress.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.read_pdf_tv3:
                // bgstate starts true, so the first tap shows the black overlay and the second tap
                // hides it.
                bgstate = !bgstate;
                if (!bgstate) {
                    viewblack.setVisibility(View.VISIBLE);
                } else {
                    viewblack.setVisibility(View.GONE);
                }
                break;
            case R.id.read_pdf_tv4:
                // Opens the web container on the notes page, marked with pagetype 333.
                Intent it = new Intent(this, CommonWebActivity.class);
                it.putExtra("param", "cg://app.example/page/" + "write");
                it.putExtra("pagetype", 333);//笔记
                startActivity(it);
                break;
            case R.id.read_pdf_tv9://更新
                // Type 0 looks up the section of the current page and opens the list screen for
                // it.
                getBookDataByPage(0);
                break;
            case R.id.read_pdf_tv8://书评
                // Type 1 looks up the section, then requests the pager list of type 1 for that
                // book and chapter and opens its first entry.
                getBookDataByPage(1);
                break;
            case R.id.read_pdf_tv10:
                // Opens the ZhengZaiJianshe screen with a fixed title.
                Intent itcg = new Intent(view.getContext(), ZhengZaiJianshe.class);
                itcg.putExtra("title", "敬请期待");
                view.getContext().startActivity(itcg);
                break;
            case R.id.readpdf_tv_next:
                // Page moves are decided by the server: "2" asks for the next page and "1" for the
                // previous one, counted from the current 1-based page, and the view jumps to the
                // pdf_page in the reply.
                pageChange("2");
                break;
            case R.id.readpdf_tv_pre:
                pageChange("1");
                break;
            case R.id.read_pdf_tv5://讨论
                Intent it2 = new Intent(this, CommonWebActivity.class);
                // The book id for this page comes from the setbookkey preference, not from
                // netParams.
                it2.putExtra("param", "cg://app.example/page/book_pinglun?book_id=" + SharedPreferencesUtil.init().getString("setbookkey", ""));
                startActivity(it2);
                break;
            case R.id.read_pdf_tv6:
                // If section audio is on, its player is stopped and released first, then page
                // reading is flipped on or off.
                if (speakstate) {
                    if (player != null) {
                        if (player.isPlaying()) {
                            player.stop();
                        }
                        player.release();
                        player = null;
                    }
                }
                speedstate = !speedstate;
                if (speedstate) {
                    Tools.showNetDialog(this);//显示加载提示框
                    // Only the current page is read; spaces are stripped, so a page with no text,
                    // or a failed extraction, gives an empty string and switches the mode back
                    // off.
                    String str = readPdfContent(filePath).trim().replaceAll(" ", "");
                    if (StringUtil.isEmpty(str)) {
                        showToast("没有可读文本");
                        Tools.dismissNetDialog();
                        speedstate = false;
                        return;
                    }
                    // mTtsListener closes the wait dialog when speech begins and moves to the next
                    // page when it completes.
                    kssh.start(str, mTtsListener);
                } else {
                    kssh.stop();
                }
                break;
            case R.id.read_pdf_tv7:
                // Stops the synthesizer if page reading is on, then flips speakstate; turning on
                // goes through startMediaPlayer and the section request, and turning off releases
                // and nulls the player so pending callbacks skip playback.
                if (speedstate) {
                    if (kssh != null) {
                        kssh.stop();
                    }
                }
                speakstate = !speakstate;
                if (speakstate) {
                    Tools.showNetDialog(this);//显示加载提示框
                    startMediaPlayer();
                } else {
                    if (player != null) {
                        if (player.isPlaying()) {
                            player.stop();
                        }
                        player.release();
                        player = null;
                    }
                }
                break;

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity; any other key returns false without reaching the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishAc();
            return true;
        }
        return false;
    }

    public void finishAc() {
        this.finish();
    }


    //######################各种监听事件处理#####################end

    //播放音频处理
    private void startMediaPlayer() {
        // A released player is replaced first; type 2 then fetches the section and either plays
        // its cached file or downloads it before playing.
        if (player == null) {
            player = new MediaPlayer();
        }
        getBookDataByPage(2);
    }

    /**
     * Called when prepareAsync has finished buffering; closes the wait dialog opened by tv7 or by
     * the download.
     */
    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            Tools.dismissNetDialog();
            mp.start();
        }
    };

    /**
     * At the end of the audio the mode is reset and the player released, so the next tv7 tap
     * builds a fresh one through startMediaPlayer.
     */
    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            speakstate = false;
            if (player != null) {
                if (player.isPlaying()) {
                    player.stop();
                }
                player.release();
                player = null;
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Stores the zero-based current page as a string under readpdf_page_num; onDestroy writes
        // the same key.
        if (pdfView != null) {
            SharedPreferencesUtil.init().commitString("readpdf_page_num", "" + pdfView.getCurrentPage());
        }
    }

    //根据用户要求，跳转到不同的页面
    public void getPagerIdToPager(final String type, String book_id, String chapter_id) {
        // Asks for the first page of up to 20 pagers ("0", "20") of the given type for the book
        // and chapter; only types "1" and "5" act on the reply, opening the web container with
        // pagetype 55 for the first entry's id.
        baserequest = new PagersRequest(0 + "", "20", type, book_id, chapter_id, new RetrofitResultListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (jsonObject != null) {
                    // A reply whose success is not the string "true" opens the network dialog; a
                    // null reply does nothing.
                    if ("true".equals(jsonObject.optString("success", ""))) {
                        if ("1".equals(type) || "5".equals(type)) {
                            JSONArray jsonarr = jsonObject.optJSONArray("data");
                            if (jsonarr != null && jsonarr.length() > 0) {
                                JSONObject onejson = jsonarr.optJSONObject(0);
                                if (onejson != null) {
                                    String pager_id = onejson.optString("id", "");
                                    Intent it = new Intent(ReadPDFActivity.this, CommonWebActivity.class);
                                    it.putExtra("param", "cg://app.example/page/" + "tileizhenghe" + "?id=" + pager_id);
                                    it.putExtra("pagetype", 55);//习题或者正和页面
                                    startActivity(it);
                                }
                            } else {
                                showToast("未找到数据");
                            }
                        }
                    } else {
                        //请检查您的网络
                        showDialog("请检查您的网络!", "确定", null);
                    }
                }
            }

            @Override
            public void onError(Throwable ex) {
                Logger.d("访问网络失败" + ex.getMessage());
            }

            @Override
            public void onLogin() {
                // The reader is closed before the login screen opens.
                finish();
                Intent intent = new Intent(ReadPDFActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        }, this);
    }

    @Override
    protected void onDestroy() {
        // Saves the page again, stops speech and releases the player so no audio keeps running
        // after the screen is gone.
        super.onDestroy();
        if (pdfView != null) {
            SharedPreferencesUtil.init().commitString("readpdf_page_num", "" + pdfView.getCurrentPage());
        }
        if (kssh != null) {
            kssh.stop();
        }
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
            player = null;
        }
    }

    @Override
    public void myclick() {
        // Bars shown are always hidden; hidden bars are shown only while the progress panel is not
        // visible, so the bars and the panel never open together through this method alone.
        if (lltop.getVisibility() == View.VISIBLE) {
            lltopbar.setVisibility(View.GONE);
            lltop.setVisibility(View.GONE);
            llbottom.setVisibility(View.GONE);
        } else if (rlprogress.getVisibility() != View.VISIBLE) {
            lltopbar.setVisibility(View.VISIBLE);
            lltop.setVisibility(View.VISIBLE);
            llbottom.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Last non-empty chapter name seen; it persists across type 3 replies, so a section whose
     * chapter name is missing still shows the previous chapter.
     */
    private String strtips = "";

    public void getBookDataByPage(final int type) {
        // Sends book_id and the 1-based current page, for example view index 4 is sent as "5"; the
        // reply's data object supplies ids, names and the audio url, and type picks the action: 0
        // list screen, 1 pager lookup, 2 section audio, 3 title.
        baserequest = new PageSectionRequest(netParams.optString("book_id", ""), String.valueOf(pdfView.getCurrentPage() + 1), new RetrofitResultListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (jsonObject != null) {
                    if ("true".equals(jsonObject.optString("success", ""))) {
                        JSONObject oneobj = jsonObject.optJSONObject("data");
                        if (oneobj != null) {
                            String book_id = oneobj.optString("book_id", "");// 书籍id
                            String chapter_id = oneobj.optString("chapter_id", "");//章节id
                            String id = oneobj.optString("id", "");//节id
                            String section_file_url = oneobj.optString("section_file_url", "");//该节讲解音频文件的url
                            String user_id = SharedPreferencesUtil.init().getString("loginid", "");
                            String chapter_name = oneobj.optString("chapter_name", "");//获取该节对应的章节名称
                            String section_title = oneobj.optString("section_title", "");//获取该节名称
                            // The list screen gets the ids under the keys chpid and sctionid, with
                            // pagetype 2.
                            if (type == 0) {
                                //更新页面
                                JSONObject obj = new JSONObject();
                                try {
                                    obj.put("book_id", book_id);
                                    obj.put("chpid", chapter_id);
                                    obj.put("sctionid", id);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                Intent itlist = new Intent(ReadPDFActivity.this, CommonListActivity.class);
                                itlist.putExtra("params", obj.toString());
                                itlist.putExtra("pagetype", 2);
                                startActivity(itlist);
                            }
                            if (type == 1) {
                                //书评页面,普通习题,正合
                                getPagerIdToPager("1", book_id, chapter_id);
                            }
                            if (type == 3) {//设置标题
                                if (!Tools.isEmptyString(chapter_name) && !chapter_name.equals("(null)")) {
                                    strtips = chapter_name;
                                }
                                // With chapter_name "Ch2" and section_title "Intro" the tip reads
                                // "Ch2Intro"; a later reply with an empty chapter name keeps "Ch2"
                                // in front of the new section title.
                                tvtips.setText(strtips + section_title);
                            }
                            if (type == 2) {
                                // 书籍音频页面
                                if (Tools.isEmptyString(section_file_url) || section_file_url.equals("null")) {
                                    showDialog("下载讲解文件失败，请重试");
                                    Tools.dismissNetDialog();
                                } else {
                                    // Section audio is cached in the MediaPlayer folder under
                                    // Constant.commonPath, which is created on first use.
                                    File mlService = new File(Constant.commonPath + "/MediaPlayer");
                                    if (!mlService.exists()) {
                                        mlService.mkdirs();
                                    }
                                    // fileName keeps its leading slash, for example a url ending
                                    // in "/s12.mp3" gives "/s12.mp3"; File collapses the doubled
                                    // separator, so the path stays inside the cache folder.
                                    final String fileName = section_file_url != null ? section_file_url.substring(section_file_url.lastIndexOf("/")) : "";
                                    final File pfile = new File(Constant.commonPath + "/MediaPlayer/" + fileName);
                                    // A cached file is played directly, with no new download.
                                    if (pfile.exists()) {
                                        //播放
                                        // Section audio turned off before the reply came plays nothing.
                                        if (player == null) {
                                            return;
                                        }
                                        try {
                                            // prepareAsync passes control to preparedListener once
                                            // buffering is done; an IOException from setDataSource
                                            // is ignored, so nothing plays.
                                            player.setDataSource(pfile.getAbsolutePath());
                                            player.setOnPreparedListener(preparedListener);
                                            player.setOnCompletionListener(completionListener);
                                            player.prepareAsync();// 进行缓冲
                                        } catch (IOException e) {
                                        }
                                    } else {
                                        // 去下载
                                        Tools.showNetDialog(ReadPDFActivity.this);
                                        // Downloads into the cache folder under the same file name
                                        // that pfile checks, so later requests for this section
                                        // find the file; the last argument is false.
                                        fu.downfile(ReadPDFActivity.this, section_file_url, Constant.commonPath + "/MediaPlayer", fileName, new FileDownLoadUtil.DownFileListener() {
                                            @Override
                                            public void downSuccess() {
                                                Tools.dismissNetDialog();
                                                // Section audio turned off during the download
                                                // plays nothing; the file is kept.
                                                if (player == null) {
                                                    return;
                                                }
                                                try {
                                                    player.setDataSource(pfile.getAbsolutePath());
                                                    player.setOnPreparedListener(preparedListener);
                                                    player.setOnCompletionListener(completionListener);
                                                    player.prepareAsync();// 进行缓冲
                                                } catch (IOException e) {
                                                }
                                            }

                                            @Override
                                            public void downProgress(int progress) {
                                                // Each progress report shows the wait dialog again.
                                                Tools.showNetDialog(ReadPDFActivity.this);
                                            }

                                            @Override
                                            public void downError() {
                                                // A failed download shows the retry dialog and
                                                // closes the wait dialog.
                                                showDialog("下载讲解文件失败，请重试");
                                                Tools.dismissNetDialog();
                                            }
                                        }, false);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex) {
                Logger.e("我是commitPost 接口失败：" + ex.getMessage());
                // The wait dialog closes, and section audio that asked for this is off again.
                Tools.dismissNetDialog();
                if (type == 2) {
                    speakstate = false;
                }
            }

            @Override
            public void onLogin() {
            }
        }, this);
    }

    /**
     * 翻页调用的方法
     */
    public void pageChange(String type) {
        // Sends the book id, the 1-based current page and the direction; the reply's pdf_page is
        // also 1-based.
        baserequest = new PageChangeRequest(netParams.optString("book_id", ""), String.valueOf(pdfView.getCurrentPage() + 1), type, new RetrofitResultListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (jsonObject != null) {
                    if ("true".equals(jsonObject.optString("success", ""))) {
                        JSONObject oneobj = jsonObject.optJSONObject("data");
                        if (oneobj != null) {
                            String pdf_page = oneobj.optString("pdf_page");// pdf页数
                            if (!Tools.isEmptyString(pdf_page)) {
                                int pagenum = Integer.valueOf(pdf_page);
                                // Turns the 1-based reply into an index: "5" jumps to index 4, and
                                // "0" would give -1, which is clamped to 0.
                                pagenum = pagenum - 1;//减1
                                pagenum = pagenum < 0 ? 0 : pagenum;
                                pdfView.jumpTo(pagenum);
                                // The seek bar and label are set here too, so they match the page
                                // the code jumped to.
                                seb.setProgress(pagenum);
                                tvprogress.setText(Tools.numberParseDouble(pagenum, pdfView.getPageCount(), "0.00") + "%");
                            }

                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex) {
                Logger.e("我是commitPost 接口失败：" + ex.getMessage());
            }

            @Override
            public void onLogin() {
            }
        }, this);
    }

    /**
     * Opens the file with PdfReader on every call and extracts the text of the view's current
     * page, passed as a 1-based page number; any exception gives back the empty string.
     */
    public String readPdfContent(String pdfPath) {
        String result = "";
        try {
            PdfReader reader = new PdfReader(pdfPath);
            int n = reader.getNumberOfPages();
            String str = PdfTextExtractor.getTextFromPage(reader, pdfView.getCurrentPage() + 1); // 获得当前页的内容
            // The reader is closed before returning, so each call releases the file.
            reader.close();
            Logger.e("=======" + str);
            result = str;
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Downloader used for all section audio files.
     */
    FileDownLoadUtil fu = new FileDownLoadUtil();
    /**
     * Drives page-by-page reading; only onSpeakBegin and onCompleted do any work.
     */
    private SynthesizerListener mTtsListener = new SynthesizerListener() {

        @Override
        public void onSpeakBegin() {
            //开始讲解隐藏弹出框
            Tools.dismissNetDialog();
        }

        @Override
        public void onSpeakPaused() {
        }

        @Override
        public void onSpeakResumed() {
        }

        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos,
                                     String info) {
        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }

        @Override
        public void onCompleted(SpeechError error) {
            // A null error means the page was spoken to its end.
            if (error == null) {
                if (kssh != null) {
                    kssh.stop();
                }
                // isLast is taken before jumpTo: on the last page, for example index 9 of 10,
                // reading stops and speedstate is cleared; otherwise the new current page's text
                // is extracted and spoken with this same listener.
                boolean isLast = pdfView.getCurrentPage() == pdfView.getPageCount() - 1;
                pdfView.jumpTo(pdfView.getCurrentPage() + 1);
                if (!isLast) {
                    String str = readPdfContent(filePath).trim().replaceAll(" ", "");
                    if (StringUtil.isEmpty(str)) {
                        // A page with no text only shows a toast; the start call below still runs.
                        showToast("没有可读文本");
                    }
                    kssh.start(readPdfContent(filePath).trim().replaceAll(" ", ""), this);
                } else {
                    //播放完了停留
                    speedstate = false;
                }
            } else if (error != null) {
                //监听为Completed时，错误码为null
                Tools.dismissNetDialog();
            }
        }
    };

    /**
     * Shows a toast when a share succeeds; the start, error and cancel callbacks do nothing.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            Toast.makeText(ReadPDFActivity.this, "分享成功了", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {

        }
    };

}
