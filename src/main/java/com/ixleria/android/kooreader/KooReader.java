/*
 * Runs the book reader screen. It opens a book from the launching intent through the book
 * collection service and switches between the flat text widget and the page-curl widget. A tap
 * menu opens the table of contents, web pages, exercise lists and two listening modes. Text
 * reading speaks the current page, turns to the next page when speech ends and starts again; audio
 * listening fetches a section file URL, downloads the file if it is not cached and plays it with a
 * MediaPlayer. Auto-scroll reposts a runnable on a static Handler at a delay taken from the global
 * speed value, and each resume resets the global auto-scroll flags.
 */
package com.ixleria.android.kooreader;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SynthesizerListener;
import com.ixleria.android.kooreader.api.KooReaderIntents;
import com.ixleria.android.kooreader.httpd.DataService;
import com.ixleria.android.kooreader.libraryService.BookCollectionShadow;
import com.ixleria.android.util.OrientationUtil;
import com.ixleria.android.util.UIMessageUtil;
import com.ixleria.android.util.UIUtil;
import com.ixleria.klibrary.core.application.ZLApplication;
import com.ixleria.klibrary.core.application.ZLApplicationWindow;
import com.ixleria.klibrary.core.filesystem.ZLFile;
import com.ixleria.klibrary.core.options.Config;
import com.ixleria.klibrary.core.util.ZLColor;
import com.ixleria.klibrary.core.view.ZLViewEnums;
import com.ixleria.klibrary.core.view.ZLViewWidget;
import com.ixleria.klibrary.text.view.ZLTextView;
import com.ixleria.klibrary.ui.android.curl.CurlView;
import com.ixleria.klibrary.ui.android.view.AndroidFontUtil;
import com.ixleria.klibrary.ui.android.view.ZLAndroidCurlWidget;
import com.ixleria.klibrary.ui.android.view.ZLAndroidPaintContext;
import com.ixleria.klibrary.ui.android.view.ZLAndroidWidget;
import com.ixleria.kooreader.Paths;
import com.ixleria.kooreader.book.Book;
import com.ixleria.kooreader.book.BookUtil;
import com.ixleria.kooreader.book.Bookmark;
import com.ixleria.kooreader.bookmodel.BookModel;
import com.ixleria.kooreader.kooreader.KooReaderApp;
import com.cyviro.honeybee.R;
import com.cyviro.honeybee.activity.container.CommonWebActivity;
import com.cyviro.honeybee.activity.index.CommonListActivity;
import com.cyviro.honeybee.activity.index.ZhengZaiJianshe;
import com.cyviro.honeybee.activity.login.LoginActivity;
import com.cyviro.honeybee.itf.OnPageChangeListener;
import com.cyviro.honeybee.itf.RetrofitResultListener;
import com.cyviro.honeybee.net.retrofit.request.PageSectionChpRequest;
import com.cyviro.honeybee.net.retrofit.request.PagersRequest;
import com.cyviro.honeybee.util.Constant;
import com.cyviro.honeybee.util.FileDownLoadUtil;
import com.cyviro.honeybee.util.KqwSpeechSynthesizer;
import com.cyviro.honeybee.util.SharedPreferencesUtil;
import com.cyviro.honeybee.util.Tools;
import com.nanchen.compresshelper.StringUtil;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class KooReader extends KooReaderMainActivity implements
		ZLApplicationWindow,OnPageChangeListener,View.OnClickListener {
	/**
	 * Result code that onActivityResult treats as no change for request 1, so no book refresh
	 * follows.
	 */
	public static final int RESULT_DO_NOTHING = RESULT_FIRST_USER;

	/**
	 * Created in onCreate and stopped in onDestroy; menu button 6 starts and stops page reading
	 * with it.
	 */
	private KqwSpeechSynthesizer speechSynthesizer;
	/**
	 * True when the current page matches an invisible bookmark. It picks the bookmark icon and
	 * decides whether the next tap deletes or adds.
	 */
	private boolean isaddmark = false;;

	private LinearLayout llback;
	private TextView tvtitle;
	private ImageView ivbookmark;
	/**
	 * Static, so the static menu methods and every instance share the views of the most recently
	 * created activity.
	 */
	private static RelativeLayout rltop;
	/**
	 * Created when the class loads, on that thread's looper; it carries the auto-scroll ticks that
	 * the lifecycle methods cancel.
	 */
	private static Handler handler = new Handler();

	/**
	 * Null means no audio session: every stop path releases the player and nulls it,
	 * startMediaPlayer recreates it, and the download callbacks check it before playing.
	 */
	private MediaPlayer player;
	/**
	 * Brightness toggle state; it starts true, so the first tap on button 3 selects the dim level.
	 */
	private boolean islight = true;
	private boolean bgstate = true;
	/**
	 * True while page text is being spoken. speakstate is true while section audio plays, and
	 * buttons 6 and 7 each clear the other's mode first, so only one runs.
	 */
	private boolean speedstate = false;
	private boolean speakstate = false;
	private String filePath = "";
	FileDownLoadUtil fileDownloader = new FileDownLoadUtil();
	/**
	 * Lets the first navigate call with a visible navigation window show the top bar; later such
	 * calls hide it.
	 */
	private boolean isfirst = true;

	/**
	 * Stores the battery level (100 when the extra is missing) and keeps the screen lock only
	 * while the window has focus and the level is above the configured threshold. For example,
	 * with threshold 50 and level 40 the lock is released.
	 */
	private BroadcastReceiver myBatteryInfoReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final int level = intent.getIntExtra("level", 100);
			setBatteryLevel(level);
			switchWakeLock(hasWindowFocus()
					&& getZLibrary().BatteryLevelToTurnScreenOffOption
							.getValue() < level);
		}
	};

	/**
	 * Maps menu items to action ids; myMenuListener looks the id up here and runs it on the app.
	 */
	private final HashMap<MenuItem, String> myMenuItemMap = new HashMap<MenuItem, String>();

	private final MenuItem.OnMenuItemClickListener myMenuListener = new MenuItem.OnMenuItemClickListener() {
		@Override
		public boolean onMenuItemClick(MenuItem item) {
			myKooReaderApp.runAction(myMenuItemMap.get(item));
			return true;
		}
	};

	/**
	 * CLEAR_TOP with SINGLE_TOP makes an existing reader at the top receive onNewIntent instead of
	 * a second instance starting; book and bookmark travel as intent extras.
	 */
	public static void openBookActivity(Context context, Book book,
			Bookmark bookmark) {
		final Intent intent = new Intent(context, KooReader.class);
		intent.setAction("android.kooreader.action.VIEW");
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		KooReaderIntents.putBookExtra(intent, book);
		KooReaderIntents.putBookmarkExtra(intent, bookmark);
		context.startActivity(intent);
	}

	/**
	 * Synchronized, and without force it does nothing once a book is set. The book comes from the
	 * intent extras, or else from the data Uri path through createBookForFile. A missing file
	 * shows an error and clears myBook, and the open step below still runs with that null book.
	 */
	private synchronized void openBook(Intent intent, final Runnable action,
			boolean force) {
		if (!force && myBook != null) {
			return;
		}

		myBook = KooReaderIntents
				.getBookExtra(intent, myKooReaderApp.Collection);
		final Bookmark bookmark = KooReaderIntents.getBookmarkExtra(intent);
		if (myBook == null) {
			final Uri data = intent.getData();
			if (data != null) {
				myBook = createBookForFile(ZLFile.createFileByPath(data
						.getPath()));
			}
		}
		if (myBook != null) {
			ZLFile file = BookUtil.fileByBook(myBook);
			// For a book inside an archive, the error names the physical container file when there
			// is one.
			if (!file.exists()) {
				if (file.getPhysicalFile() != null) {
					file = file.getPhysicalFile();
				}

				UIMessageUtil.showErrorMessage(this, "fileNotFound",
						file.getPath());
				myBook = null;
			} else {
				tvtitle.setText(myBook.getTitle());
			}
		}
		// The open runs once the config store is connected; the font cache is cleared after the
		// new book opens.
		Config.Instance().runOnConnect(new Runnable() {
			public void run() {
				myKooReaderApp.openBook(myBook, bookmark, action);
				AndroidFontUtil.clearFontCache();
			}
		});
	}

	/**
	 * Returns the collection's book for the path. For an archive it returns the book of the first
	 * child the collection knows. It returns null for a null file or when nothing matches.
	 */
	private Book createBookForFile(ZLFile file) {
		if (file == null) {
			return null;
		}
		Book book = myKooReaderApp.Collection.getBookByFile(file.getPath());
		if (book != null) {
			return book;
		}
		if (file.isArchive()) {
			for (ZLFile child : file.children()) {
				book = myKooReaderApp.Collection.getBookByFile(child.getPath());
				if (book != null) {
					return book;
				}
			}
		}
		return null;
	}

	/**
	 * Only stores the intent; onResume opens it, so a book sent to a running reader loads on its
	 * next resume.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		myOpenBookIntent = intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because the platform rejects window features once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main2);
		Constant.IS_ZIYUE=false;

		player = new MediaPlayer();
		speechSynthesizer = new KqwSpeechSynthesizer(this);
		myRootView = (RelativeLayout) findViewById(R.id.root_view);
		rltop = (RelativeLayout) findViewById(R.id.commwebview_rltop);
		llback = (LinearLayout) findViewById(R.id.common_title_ll_return);
		tvtitle = (TextView) findViewById(R.id.common_title_tv);
		ivbookmark = (ImageView) findViewById(R.id.iv_book_mark);
		lltop=(LinearLayout)findViewById(R.id.read_book_lltop);
		llbottom=(LinearLayout)findViewById(R.id.read_pdf_llbottom);
		ivmenu1 = (ImageView) findViewById(R.id.read_pdf_tv1);
		ivmenu2= (ImageView) findViewById(R.id.read_pdf_tv2);
		ivmenu3 = (ImageView) findViewById(R.id.read_pdf_tv3);
		ivmenu4 = (ImageView) findViewById(R.id.read_pdf_tv4);
		ivmenu5 = (ImageView) findViewById(R.id.read_pdf_tv5);
		ivmenu6 = (ImageView) findViewById(R.id.read_pdf_tv6);
		ivmenu7 = (ImageView) findViewById(R.id.read_pdf_tv7);
		ivmenu8 = (ImageView) findViewById(R.id.read_pdf_tv8);
		ivmenu9 = (ImageView) findViewById(R.id.read_pdf_tv9);
		ivmenu10 = (ImageView) findViewById(R.id.read_pdf_tv10);
		ivmenu1.setOnClickListener(this);
		ivmenu2.setOnClickListener(this);
		ivmenu3.setOnClickListener(this);
		ivmenu4.setOnClickListener(this);
		ivmenu5.setOnClickListener(this);
		ivmenu6.setOnClickListener(this);
		ivmenu7.setOnClickListener(this);
		ivmenu8.setOnClickListener(this);
		ivmenu9.setOnClickListener(this);
		ivmenu10.setOnClickListener(this);



		myMainView = (ZLAndroidWidget) findViewById(R.id.main_view);
		myCurlView = (ZLAndroidCurlWidget) findViewById(R.id.curl_view);
		// The curl view runs edge to edge, and every size change resets the margins and sets view
		// mode 1 again.
		myCurlView.setMargins(0,0,0,0);

        myCurlView.setSizeChangedObserver(new CurlView.SizeChangedObserver()
        {
            @Override
            public void onSizeChanged(int w, int h)
            {
				myCurlView.setMargins(0,0,0,0);
				myCurlView.setViewMode(1);

            }
        });

		// Reuses the app singleton if one exists, so reading state survives recreation of the
		// activity.
		myKooReaderApp = (KooReaderApp) KooReaderApp.Instance();
		if (myKooReaderApp == null) {
			myKooReaderApp = new KooReaderApp(Paths.systemInfo(this),
					new BookCollectionShadow());
		}
		getCollection().bindToService(this, new Runnable() {
			public void run() {
				System.out.print("bindToService1");
			}
		});
		// No book is set until onResume consumes myOpenBookIntent and opens it with force.
		myBook = null;
		myKooReaderApp.setWindow(this);
		myKooReaderApp.initWindow();

		// A popup is constructed only when the app holds none with that id, so recreated
		// activities share the existing popups.
		if (myKooReaderApp.getPopupById("NavigationPopup") == null) {
			new NavigationPopup(myKooReaderApp);
		}
		if (myKooReaderApp.getPopupById("SpeedPopup") == null) {
			new SpeedPopup(myKooReaderApp);
		}
		if (myKooReaderApp.getPopupById("SettingPopup") == null) {
			new SettingPopup(myKooReaderApp);
		}
		if (myKooReaderApp.getPopupById("SelectionPopup") == null) {
			new SelectionPopup(myKooReaderApp);
		}

		// These ids are the keys that runAction and myMenuListener look up.
		myKooReaderApp.addAction("navigate",
				new ShowNavigationAction(this, myKooReaderApp));

		myKooReaderApp.addAction("ziyuespeed",
				new ShowSpeedAction(this, myKooReaderApp));
		myKooReaderApp.addAction("processHyperlink",
				new ProcessHyperlinkAction(this, myKooReaderApp));
		myKooReaderApp.addAction("video", new OpenVideoAction(
				this, myKooReaderApp));
		myKooReaderApp.addAction("hideToast", new HideToastAction(
				this, myKooReaderApp));

		myKooReaderApp.addAction("selectionBookmark",
				new SelectionBookmarkAction(this, myKooReaderApp));
		myKooReaderApp.addAction("selectionShowPanel",
				new SelectionShowPanelAction(this, myKooReaderApp));
		myKooReaderApp.addAction("selectionHidePanel",
				new SelectionHidePanelAction(this, myKooReaderApp));

		myKooReaderApp.addAction("selectionCopyToClipboard",
				new SelectionCopyAction(this, myKooReaderApp));
		myKooReaderApp.addAction("selectionShare",
				new SelectionShareAction(this, myKooReaderApp));

		// Registers this activity so that onPageChagned refreshes the bookmark icon after each
		// page turn.
		ZLApplication.Instance().setOnPageChangeLis(this);
		new OpenPhotoAction(this, myKooReaderApp, myRootView);

		myOpenBookIntent = getIntent();
		ZLAndroidPaintContext.myReader = myKooReaderApp;


		llback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				KooReader.this.finish();
			}
		});

		// isaddmark flips with each tap; it is also recomputed in onPageChagned and
		// onPreferencesUpdate.
		ivbookmark.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (isaddmark) {
					ivbookmark
							.setImageResource(R.mipmap.img_shuqian_uncheck);
					myKooReaderApp.delInvisibleBookmark();
				} else {
					ivbookmark
							.setImageResource(R.mipmap.img_shuqian_check);
					myKooReaderApp.addInvisibleBookmark();
				}
				isaddmark = !isaddmark;
			}
		});
	}


	/**
	 * 获得当前 书签状态
	 * */
	public boolean getMarkState() {
		// Builds a bookmark for the current position on each pass and compares it with every
		// invisible bookmark. The result is true if any of them is equal, and false when there is
		// no app or no bookmarks.
		boolean state = false;
		if (myKooReaderApp != null) {
			for (Bookmark mark : myKooReaderApp.invisibleBookmarks(0)) {
				Bookmark checkmark = myKooReaderApp.createBookmark(30, false);
				if (checkmark.equals(mark)) {
					state = true;
				}
			}
		}
		return state;
	}


      //自悦滑动

	public Runnable  ZIYUERunnable=new Runnable() {
		// Each tick scrolls unless paused, then reposts itself. The delay is 700 ms at speed 1 and
		// drops by 50 per step to 300 ms at speed 9; speed 10 and any other value give 200 ms, so
		// speed 4 waits 550 ms. Ticks stop when the flag is off or there is no current view.
		@Override
		public void run() {

			if(Constant.IS_ZIYUE){
				ZLTextView textview=(ZLTextView) myKooReaderApp.getCurrentView();
				if(textview!=null){
                       if(!Constant.ZIYUE_PAUSE){
						   myKooReaderApp.autoScrollTop(myMainView,KooReader.this);
					   }
					int millis=200;
					if(Constant.ZIYUE_SPEED==1){
                         millis=700;
					}else if(Constant.ZIYUE_SPEED==2){
                          millis=650;
					}else if(Constant.ZIYUE_SPEED==3){
						millis=600;
					}else if(Constant.ZIYUE_SPEED==4){
						millis=550;
					}else if(Constant.ZIYUE_SPEED==5){
						millis=500;
					}else if(Constant.ZIYUE_SPEED==6){
						millis=450;
					}else if(Constant.ZIYUE_SPEED==7){
						millis=400;
					}else if(Constant.ZIYUE_SPEED==8){
						millis=350;
					}else if(Constant.ZIYUE_SPEED==9){
						millis=300;
					}else if(Constant.ZIYUE_SPEED==10){
						millis=200;
					}
					handler.postDelayed(this,millis);
				}
			}else{
				handler.removeCallbacks(this);
			}
		}
	};

	/**
	 * Always cancels a pending tick first, so calling this twice never runs two tick chains. When
	 * auto-scroll is on it hides the top bar, starts a press at height 1000 and schedules the
	 * first tick after 500 ms.
	 */
	public void ZiYue(){
		if(handler!=null)
		handler.removeCallbacks(ZIYUERunnable);
		if(Constant.IS_ZIYUE){
		rltop.setVisibility(View.GONE);
		if(handler!=null){
			Constant.BEGIN_HEIGHT=1000;
			// cancel any running gesture, then start a new press at BEGIN_HEIGHT
			MotionEvent eventCancel = MotionEvent.obtain(
					SystemClock.uptimeMillis(),
					SystemClock.uptimeMillis() + 10, MotionEvent.ACTION_CANCEL,
					480, Constant.BEGIN_HEIGHT, 0);
			myMainView.onTouchEvent(eventCancel);
			MotionEvent eventDown = MotionEvent.obtain(SystemClock.uptimeMillis(),
					SystemClock.uptimeMillis() + 10, MotionEvent.ACTION_DOWN,
					480, Constant.BEGIN_HEIGHT, 0);
			myMainView.onTouchEvent(eventDown);
			handler.postDelayed(ZIYUERunnable,500);
		}
		}
	}


	/**
	 * The popups outlive the activity on the app singleton, so each start points them at this
	 * activity and its root view.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		((NavigationPopup) myKooReaderApp.getPopupById("NavigationPopup")).setPanelInfo(
				this, myRootView);
		((SettingPopup) myKooReaderApp.getPopupById("SettingPopup")).setPanelInfo(
				this, myRootView);
		((PopupPanel) myKooReaderApp.getPopupById("SelectionPopup")).setPanelInfo(
				this, myRootView);
		((SpeedPopup) myKooReaderApp.getPopupById("SpeedPopup")).setPanelInfo(this, myRootView);
	}

	@Override
	public void onWindowFocusChanged(final boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Applies the same wake-lock rule as the battery receiver, using the last stored battery
		// level.
		switchWakeLock(hasFocus
				&& getZLibrary().BatteryLevelToTurnScreenOffOption
						.getValue() < myKooReaderApp.getBatteryLevel());
	}

	@Override
	protected void onResume() {
		super.onResume();
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		if(myCurlView!=null){
			myCurlView.onResume();
		}


		// Consumed by createWakeLock, which starts the app timer once after each resume.
		myStartTimer = true;
		Config.Instance().runOnConnect(new Runnable() {
			public void run() {
				final int brightnessLevel = getZLibrary().ScreenBrightnessLevelOption
						.getValue();
				// A stored brightness of 0 means follow the system brightness.
				if (brightnessLevel != 0) {
					getViewWidget().setScreenBrightness(brightnessLevel);
				} else {
					setScreenBrightnessAuto();
				}
				if(Constant.IS_ZIYUE){
					myKooReaderApp.PageTurningOptions.Animation_2.setValue(ZLViewEnums.Animation.shift);
					myKooReaderApp.PageTurningOptions.Horizontal.setValue(false);
				}else{
					myKooReaderApp.PageTurningOptions.Animation_2.setValue(ZLViewEnums.Animation.curl);
					myKooReaderApp.PageTurningOptions.Horizontal.setValue(true);
				}
				// Rebinds the collection and rereads the open book by id, so settings changed on
				// another screen reach the reader.
				getCollection().bindToService(KooReader.this,
						new Runnable() {
							public void run() {
								System.out.print("bindToService2");
								final BookModel model = myKooReaderApp.Model;
								if (model != null && model.Book != null) {
									onPreferencesUpdate(myKooReaderApp.Collection.getBookById(model.Book.getId()));
								}
							}
						});

			}
		});
		registerReceiver(myBatteryInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		IsPaused = false;
		// The pending intent is copied and cleared, so each intent opens only once; force replaces
		// any book already open.
		final Intent intent = myOpenBookIntent;

		if (intent != null) {
			myOpenBookIntent = null;
			getCollection().bindToService(this, new Runnable() {
				public void run() {
					System.out.print("bindToService3");
					openBook(intent,null, true);
				}
			});
		}

		// Closes the navigation and setting popups and the top bar that the previous visit may
		// have left open.
		hideWin();

		// Restores horizontal curl turning and the auto-scroll defaults: off, speed 10, not
		// paused, no begin or reading height.
		myKooReaderApp.PageTurningOptions.Horizontal.setValue(true);
		myKooReaderApp.PageTurningOptions.Animation_2.setValue(ZLViewEnums.Animation.curl);
		Constant.IS_ZIYUE=false;
		Constant.BEGIN_HEIGHT=0;
		Constant.ZIYUE_SPEED=10;
		Constant.REBEGIN_MOVE=false;
		Constant.ZIYUE_PAUSE=false;
		Constant.autoreadheight=0;
	}


	@Override
	protected void onPause() {
		IsPaused = true;
		// The curl renderer is paused only when it is the visible widget.
		if(myCurlView!=null){
			if(myCurlView.getVisibility()==View.VISIBLE){
				myCurlView.onPause();
			}

		}

		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered; that case is ignored.
		try {
			unregisterReceiver(myBatteryInfoReceiver);
		} catch (IllegalArgumentException e) {
		}
		// Stops the app timer and closes the window state, then drops any pending auto-scroll tick
		// so nothing scrolls while paused.
		myKooReaderApp.stopTimer();
		myKooReaderApp.onWindowClosing();
		if(handler!=null){
			handler.removeCallbacks(ZIYUERunnable);
		}
		hideWin();
		super.onPause();
	}


	@Override
	protected void onStop() {
		// Clears the static photo flag when the screen leaves view.
		OpenPhotoAction.isOpen = false;
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Unbinds the collection service, cancels ticks, stops speech and releases the audio
		// player.
		getCollection().unbind();

		if(handler!=null)
			handler.removeCallbacks(ZIYUERunnable);
		if(speechSynthesizer!=null)
			speechSynthesizer.stop();
		if(player!=null){
			if(player.isPlaying()){
				player.stop();
			}
			player.release();
			player = null;
		}
		super.onDestroy();
	}



	@Override
	public void onLowMemory() {
		myKooReaderApp.onWindowClosing();
		super.onLowMemory();
	}

	/**
	 * Places the selection popup between the selection's top and bottom Y coordinates before
	 * showing it.
	 */
	public void showSelectionPanel() {
		final ZLTextView view = myKooReaderApp.getTextView();
		((SelectionPopup) myKooReaderApp.getPopupById("SelectionPopup")).move(
				view.getSelectionStartY(), view.getSelectionEndY());
		myKooReaderApp.showPopup("SelectionPopup");
	}

	public void hideSelectionPanel() {
		// Hides the active popup only when it is the selection popup, leaving other panels open.
		final ZLApplication.PopupPanel popup = myKooReaderApp.getActivePopup();
		if (popup != null && popup.getId() == "SelectionPopup") {
			myKooReaderApp.hideActivePopup();
		}
	}

	/**
	 * Clears fonts, hands the updated book to the app and then recomputes the bookmark icon when a
	 * book is open.
	 */
	private void onPreferencesUpdate(Book book) {
		AndroidFontUtil.clearFontCache();

		myKooReaderApp.onBookUpdated(book);
		if (myBook != null) {
			isaddmark = getMarkState();
			if (isaddmark) {
				ivbookmark.setImageResource(R.mipmap.img_shuqian_check);
			} else {
				ivbookmark
						.setImageResource(R.mipmap.img_shuqian_uncheck);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Request 1 refreshes the book after a rebind. Request 6 with result 7 sets the selection
		// background, using 0x5296F7 when the extra is missing. Other requests go to the
		// superclass.
		switch (requestCode) {
		case 1:
			if (resultCode != RESULT_DO_NOTHING && data != null) {
				final Book book = KooReaderIntents.getBookExtra(data,
						myKooReaderApp.Collection);
				if (book != null) {
					getCollection().bindToService(this, new Runnable() {
						public void run() {
							onPreferencesUpdate(book);
						}
					});
				}
			}
			break;
		case 6:
			if (resultCode == 7) {
				int selectColor = data.getIntExtra("selectColor", 0x5296F7);
                myKooReaderApp.ViewOptions.getColorProfile().SelectionBackgroundOption.setValue(new ZLColor(selectColor));
			}
			

			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void hideDictionarySelection() {
		// Removes the outline, resets the widget and repaints so the highlight disappears.
		myKooReaderApp.getTextView().hideOutline();
		myKooReaderApp.getViewWidget().reset();
		myKooReaderApp.getViewWidget().repaint();
	}

	public void showSpeed() {
		// In auto-scroll mode this opens the speed popup and hides the bars; while scrolling is
		// not paused the popup is hidden again at once. Outside that mode it falls back to
		// navigate.
		if(Constant.IS_ZIYUE){
			((SpeedPopup) myKooReaderApp.getPopupById("SpeedPopup")).runNavigation();
			rltop.setVisibility(View.GONE);
			hideMenu();
			if(!Constant.ZIYUE_PAUSE){
				((SpeedPopup) myKooReaderApp.getPopupById("SpeedPopup")).hide_();
			}

		}else{
			navigate();
		}
	}

	public void navigate() {
		// Does nothing during auto-scroll. It toggles the navigation popup and shows the top bar
		// when the window is missing or gone, applying the isfirst rule otherwise. It also closes
		// the tap menu if it is open.
		if(!Constant.IS_ZIYUE){
			((NavigationPopup) myKooReaderApp.getPopupById("NavigationPopup")).runNavigation();
			
			if (((NavigationPopup) myKooReaderApp.getPopupById("NavigationPopup")).myWindow != null
					&& ((NavigationPopup) myKooReaderApp.getPopupById("NavigationPopup")).myWindow
							.getVisibility() != View.GONE) {
				if (isfirst) {
					rltop.setVisibility(View.VISIBLE);
					isfirst = false;
				} else {
					rltop.setVisibility(View.GONE);
				}
			}else{
				rltop.setVisibility(View.VISIBLE);
			}

			if(lltop.getVisibility()==View.VISIBLE){
				hideMenu();
			}
		}



	}

	public void setting() {
		rltop.setVisibility(View.VISIBLE);
		((SettingPopup) myKooReaderApp.getPopupById("SettingPopup")).runNavigation();
	}

	/**
	 * Hides the top bar and both the navigation and setting popups.
	 */
	public void hideWin(){
		rltop.setVisibility(View.GONE);
		((NavigationPopup) myKooReaderApp.getPopupById("NavigationPopup")).hide_();
		((SettingPopup) myKooReaderApp.getPopupById("SettingPopup")).hide_();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The reading widget gets the key first; the activity's default handling runs only when
		// the widget declines it.
		if ((myMainView != null && myMainView.onKeyDown(keyCode, event))
				|| super.onKeyDown(keyCode, event)) {
			return true;
		}
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if ((myMainView != null && myMainView.onKeyUp(keyCode, event))
				|| super.onKeyUp(keyCode, event)) {
			return true;
		}
		return false;
	}

	/**
	 * Static, shared by all instances; getViewWidget and ZiYue use it.
	 */
	private static ZLAndroidWidget myMainView;
	private ZLAndroidCurlWidget myCurlView;

	private RelativeLayout myRootView;
	static private KooReaderApp myKooReaderApp;

	/**
	 * Volatile because openBook writes it under a lock while page and preference callbacks read it
	 * without one.
	 */
	private volatile Book myBook;

	final DataService.Connection DataConnection = new DataService.Connection();
	private PowerManager.WakeLock myWakeLock;
	/**
	 * Set by switchWakeLock, then consumed by createWakeLock, which does the actual creation.
	 */
	private boolean myWakeLockToCreate;
	private boolean myStartTimer;

	private int myBatteryLevel;

	private static LinearLayout llbottom;
	private static LinearLayout lltop;
	private ImageView ivmenu1,ivmenu2,ivmenu3,ivmenu4,ivmenu5,ivmenu6,ivmenu7,ivmenu8,ivmenu9,ivmenu10;


	public final void createWakeLock() {
		// Double-checked under the activity lock so that concurrent calls create and acquire only
		// one lock.
		if (myWakeLockToCreate) {
			synchronized (this) {
				if (myWakeLockToCreate) {
					myWakeLockToCreate = false;
					myWakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE))
							.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
									"KooReader");
					myWakeLock.acquire();
				}
			}
		}
		// Starts the app timer once per resume, since onResume sets this flag and it is cleared
		// here.
		if (myStartTimer) {
			myKooReaderApp.startTimer();
			myStartTimer = false;
		}
	}



	/**
	 * Turning on only marks the lock for later creation; turning off releases it at once under the
	 * same lock that createWakeLock uses.
	 */
	private final void switchWakeLock(final boolean on) {
		if (on) {
			if (myWakeLock == null) {
				myWakeLockToCreate = true;
			}
		} else {
			if (myWakeLock != null) {
				synchronized (this) {
					if (myWakeLock != null) {
						myWakeLock.release();
						myWakeLock = null;
					}
				}
			}
		}
	}

	volatile boolean IsPaused = false;
	private Intent myOpenBookIntent = null;

	private BookCollectionShadow getCollection() {
		// The app singleton is built with a BookCollectionShadow in onCreate, which this cast
		// depends on.
		return (BookCollectionShadow) myKooReaderApp.Collection;

	}

	@Override
	public void showErrorMessage(String key) {
		UIMessageUtil.showErrorMessage(this, key);
	}

	@Override
	public void showErrorMessage(String key, String parameter) {
		UIMessageUtil.showErrorMessage(this, key, parameter);
	}

	@Override
	public ZLApplication.SynchronousExecutor createExecutor(String key) {
		return UIUtil.createExecutor(this, key);
	}

	@Override
	public int getBatteryLevel() {
		return myBatteryLevel;
	}

	private void setBatteryLevel(int percent) {
		myBatteryLevel = percent;
	}

	@Override
	public void close() {
		finish();
	}

	@Override
	public ZLViewWidget getViewWidget() {
		return myMainView;
	}

	// 光轴控件切换  切换后的控件不存在  切换前的控件显示


	@Override
	public void hideViewWidget(boolean isCurl){
		// Passing true shows the curl widget and hides the main one, and false does the reverse; a
		// toast appears if either view is missing.
		if(myCurlView!=null&&myMainView!=null){
			if(isCurl){
				myCurlView.setVisibility(View.VISIBLE);
				myMainView.setVisibility(View.GONE);
			}else{
				myCurlView.setVisibility(View.GONE);
				myMainView.setVisibility(View.VISIBLE);
			}
		}else {
			Toast.makeText(this,"view 切换错误",Toast.LENGTH_SHORT).show();
		}

	}
	/**
	 * Sends an error intent to this app's package. Its Uri scheme is the exception's simple class
	 * name, and it carries the message and full stack trace; if no activity handles it, the
	 * failure is only printed.
	 */
	@Override
	public void processException(Exception exception) {
		exception.printStackTrace();

		final Intent intent = new Intent(
				"android.kooreader.action.ERROR",
				new Uri.Builder()
						.scheme(exception.getClass().getSimpleName())
						.build());
		intent.setPackage("com.cyviro.honeybee");
		intent.putExtra("kooreader.message", exception.getMessage());
		final StringWriter stackTrace = new StringWriter();
		exception.printStackTrace(new PrintWriter(stackTrace));
		intent.putExtra("kooreader.stacktrace", stackTrace.toString());
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void refresh() {
	}

	@Override
	public void onPageChagned(ZLViewEnums.PageIndex pageIndex) {
		if (myBook != null) {
			if(myKooReaderApp.BookTextView!=null){
				myKooReaderApp.BookTextView.clearSelection();
			}
			isaddmark = getMarkState();
			if (isaddmark) {
				ivbookmark
						.setImageResource(R.mipmap.img_shuqian_check);
			} else {
				ivbookmark
						.setImageResource(R.mipmap.img_shuqian_uncheck);
			}
		}

	}

	public static void showMenu(){
		// Static and working on the static menu bars, so popups can toggle the menu without an
		// activity reference.
		lltop.setVisibility(View.VISIBLE);
		llbottom.setVisibility(View.VISIBLE);
	}

	public static void hideMenu() {
		lltop.setVisibility(View.GONE);
		llbottom.setVisibility(View.GONE);
	}
	/**
	 * Dispatches the ten bottom menu buttons. Most hide the menu and the navigation popup before
	 * starting another screen.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.read_pdf_tv1:    //章节
				hideMenu();
				((NavigationPopup) myKooReaderApp.getPopupById("NavigationPopup")).hide_();
				final Intent treeIntent = new Intent(this, TOCActivity.class);
				KooReaderIntents.putBookExtra(treeIntent, myKooReaderApp.getCurrentBook());
				// The table of contents opens at a bookmark for the current position.
				KooReaderIntents.putBookmarkExtra(treeIntent, myKooReaderApp.createBookmark(80, true));
				OrientationUtil.startActivity(this, treeIntent);
				break;
			case R.id.read_pdf_tv2:

				hideMenu();

				break;
			case R.id.read_pdf_tv3:		// 调节亂亮度
				// Alternates the brightness between 50 and 20. Starting from true, the first tap
				// gives 20 and the second 50.
				islight = !islight;
				if (islight) {
					myKooReaderApp.getViewWidget().setScreenBrightness(50);
				} else {
					myKooReaderApp.getViewWidget().setScreenBrightness(20);
				}
				break;
			case R.id.read_pdf_tv4:		//写读参
				hideMenu();
				((NavigationPopup) myKooReaderApp.getPopupById("NavigationPopup")).hide_();
				Intent writerintent=new Intent(KooReader.this, CommonWebActivity.class);
				writerintent.putExtra("param", "cg://app.example/page/"+"write");
				writerintent.putExtra("pagetype", 333);
				startActivity(writerintent);
				break;
			case R.id.read_pdf_tv5:		//课本评论
				hideMenu();
				((NavigationPopup) myKooReaderApp.getPopupById("NavigationPopup")).hide_();
				Intent pinglunintent=new Intent(KooReader.this, CommonWebActivity.class);
				// The book id comes from shared preferences and is empty when none is stored.
				pinglunintent.putExtra("param", "cg://app.example/page/book_pinglun?book_id="+SharedPreferencesUtil.init().getString("setbookkey", ""));
				startActivity(pinglunintent);
				break;
			case R.id.read_pdf_tv6:	 //读课文
				// Any playing section audio is released first. The dialog then shows while the
				// page text loads, and an empty page undoes the toggle with a toast.
				if(speakstate){
					if(player!=null){
						if(player.isPlaying()){
							player.stop();
						}
						player.release();
						player = null;
					}
					speakstate = false;
				}
				speedstate = !speedstate;
				if (speedstate) {
					Tools.showNetDialog(KooReader.this);
					String s = getPageContent();
					if (StringUtil.isEmpty(s)) {
						Tools.dismissNetDialog();
						speedstate = false;
						showToast("没有可读文本");
						return;
					}
					speechSynthesizer.start(s, mTtsListener);
				} else {
					speechSynthesizer.stop();
				}
				break;
			case R.id.read_pdf_tv7:       //听课文
				// Any page reading is stopped first. Turning on shows the wait dialog and fetches
				// the section file; turning off releases the player.
				if (speedstate) {
					if (null != speechSynthesizer) {
						speechSynthesizer.stop();
					}
					speedstate = false;
				}
				speakstate = !speakstate;
				if (speakstate) {
					Tools.showNetDialog(KooReader.this);
					startMediaPlayer();
				} else {
					if(player!=null){
						if(player.isPlaying()){
							player.stop();
						}
						player.release();
						player = null;
					}
				}
				break;
			case R.id.read_pdf_tv8:
				// Buttons 8 and 9 request the current section with types 1 (practice paper) and 0
				// (exercise list).
				getBookDataByPage(1);
				break;
			case R.id.read_pdf_tv9://习题
				getBookDataByPage(0);
				break;
			case R.id.read_pdf_tv10:  //更多精彩
				hideMenu();
				((NavigationPopup) myKooReaderApp.getPopupById("NavigationPopup")).hide_();
				Intent intent = new Intent(this, ZhengZaiJianshe.class);
				intent.putExtra("title", "敬请期待");
				startActivity(intent);
				break;
		}
	}

	public  void getBookDataByPage(final int showtype) {
		// Requests section data for the open book and current chapter index. Only a reply whose
		// success field is the string true goes on. Type 0 opens a list with the ids, type 1 looks
		// up a paper, and type 2 plays the section audio.
		baserequest =new PageSectionChpRequest(String.valueOf(myBook.getId()),String.valueOf(myKooReaderApp.getCurChapIndex()), new RetrofitResultListener() {
			@Override
			public void onSuccess(JSONObject result) {
				if(result!=null){
					if("true".equals(result.optString("success", ""))){
						JSONObject dataobject=result.optJSONObject("data");
						if(dataobject!=null){
							String book_id=dataobject.optString("book_id",""); //课本id
							String chapier_id=dataobject.optString("chapter_id","");//章节id
							String section_id=dataobject.optString("id","");//节id
							String filepath=dataobject.optString("section_file_url","");
							String loginid= SharedPreferencesUtil.init().getString("loginid","");
							String chapier_name=dataobject.optString("chapter_name","");//章节名称
							String section_name=dataobject.optString("section_title","");//节名称
							if(showtype==0){
								JSONObject params=new JSONObject();
								try{
									params.put("book_id",book_id);
									params.put("chpid",chapier_id);
									params.put("sctionid",section_id);

								}catch (JSONException e){
									e.printStackTrace();
								}
								Intent intent=new Intent(KooReader.this, CommonListActivity.class);
								intent.putExtra("params",params.toString());
								intent.putExtra("pagetype", 2);
								startActivity(intent);
							}
							if(showtype==1){
								getPagerIdToPager("1",book_id,chapier_id);
							}

								if(showtype==2){
								if (!Tools.isEmptyString(filepath) && !filepath.equals("null")) {
									final String filename;
									final File localFile;
									// Audio files are cached in a MediaPlayer folder under the
									// common path, which is created on first use.
									File file = new File(Constant.commonPath + "/MediaPlayer");
									if (!file.exists()) {
										file.mkdirs();
									}
									if (null != filepath) {
										// The name keeps its leading slash. For example, a URL
										// ending in /a/b.mp3 gives /b.mp3, so the local path ends
										// MediaPlayer//b.mp3.
										filename = filepath.substring(filepath.lastIndexOf("/"));
									} else {
										filename = "";
									}
									localFile = new File(Constant.commonPath + "/MediaPlayer/" + filename);
									// A cached file plays at once; otherwise it is downloaded
									// first and played from the same local path.
									if (localFile.exists()) {
										// Listening turned off before the reply came plays nothing.
										if (player == null) {
											return;
										}
										try {
											player.setDataSource(localFile.getAbsolutePath());
											player.setOnPreparedListener(preparedListener);
											player.setOnCompletionListener(completionListener);
											// 准备播放
											player.prepareAsync();
										} catch (IOException e) {
										}
									} else {
										Tools.showNetDialog(KooReader.this);
										fileDownloader.downfile(KooReader.this,filepath, Constant.commonPath + "/MediaPlayer",filename, new FileDownLoadUtil.DownFileListener() {
											@Override
											public void downSuccess() {
												Tools.dismissNetDialog();
												// Listening turned off during the download plays
												// nothing; the file is kept.
												if (player == null) {
													return;
												}
												try {
													player.setDataSource(localFile.getAbsolutePath());
													player.setOnPreparedListener(preparedListener);
													player.setOnCompletionListener(completionListener);
													// 准备播放
													player.prepareAsync();
												} catch (IOException e) {
												}
											}

											@Override
											public void downProgress(int progress) {
												// Each progress update shows the wait dialog again,
												// in case it was closed.
												Tools.showNetDialog(KooReader.this);
											}

											@Override
											public void downError() {
												Toast.makeText(KooReader.this, "下载讲解文件失败，请重试", Toast.LENGTH_LONG).show();
												Tools.dismissNetDialog();
											}
										}, false);
									}
								} else {
									// An empty URL, or the literal text null, gets the same
									// failure toast as a failed download.
									Toast.makeText(KooReader.this, "下载讲解文件失败，请重试", Toast.LENGTH_LONG).show();
									Tools.dismissNetDialog();
								}


							}
						}
					}
				}
			}

			@Override
			public void onError(Throwable e) {
				Logger.e("我是commitPost 接口失败："+e.getMessage());
				// The wait dialog closes, and listening that asked for this is off again.
				Tools.dismissNetDialog();
				if (showtype == 2) {
					speakstate = false;
				}
			}

			@Override
			public void onLogin() {
			}
		},this);
	}
	/**
	 * When playback ends the listening mode turns off and the player is released, so the next tap
	 * on button 7 starts a fresh player.
	 */
	private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			speakstate = false;
			if(player!=null){
				if(player.isPlaying()){
					player.stop();
				}
				player.release();
				player = null;
			}
		}
	};
	public  void getPagerIdToPager(String methodId, String courseId, String chapierId ){
		// Asks for page 0 with 20 items. For method 1 or 5 the first item's id opens the combined
		// question page, and an empty list shows a toast. A reply without success shows the
		// network dialog; a login response closes the reader and opens the login screen.
		baserequest=new PagersRequest(String.valueOf(0), "20", methodId,courseId,chapierId, new RetrofitResultListener() {
			@Override
			public void onSuccess(JSONObject result) {

				if(result!=null){
					if("true".equals(result.optString("success", ""))){
						if("1".equals(methodId)||"5".equals(methodId)) {
                            JSONArray array = result.optJSONArray("data");
                            if (array != null && array.length() > 0) {
                                JSONObject object=array.optJSONObject(0);
                                if(object!=null){
									String idkeypager = object.optString("id", "");
                                    Intent intent=new Intent(KooReader.this, CommonWebActivity.class);
                                    intent.putExtra("param", "cg://app.example/page/tileizhenghe?id="+idkeypager);
                                    intent.putExtra("pagetype", 55);
                                    startActivity(intent);
                                }
                            } else {
                                showToast("未找到数据");
                            }
                        }
					}else{
						showDialog("请检查您的网络!", "确定", null);
					}
				}
			}

			@Override
			public void onError(Throwable e) {
				Logger.d("访问网络失败"+e.getMessage());
			}

			@Override
			public void onLogin() {
				finish();
				Intent intent = new Intent(KooReader.this,
						LoginActivity.class);
				startActivity(intent);
			}
		},this);
	}

	private SynthesizerListener mTtsListener = new SynthesizerListener() {

		// Speech starting means the text is ready, so the wait dialog closes.
		@Override
		public void onSpeakBegin() {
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
		public void onCompleted(SpeechError error) {
			// After a clean finish, reading stops, the page turns, and one second later the new
			// page is read. This loops until a page has no text; an error only closes the dialog.
			if (null == error) {
				if (speechSynthesizer != null) {
					speechSynthesizer.stop();
				}
				myKooReaderApp.gotToNextPage(KooReader.this);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						String s = getPageContent();
						if (StringUtil.isEmpty(s)) {
							speedstate = false;
							showToast("没有可读文本");
							return;
						}
						speechSynthesizer.start(s, mTtsListener);
					}
				}, 1000);
			} else if (error != null) {
				Tools.dismissNetDialog();
			}
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}

	};

	/**
	 * Recreates the player if an earlier stop released it, then fetches the section file with type
	 * 2.
	 */
	private void startMediaPlayer() {
		if (player == null) {
			player = new MediaPlayer();
		}
		getBookDataByPage(2);
	}

	public String getPageContent() {
		return myKooReaderApp.getCurPageContent();
	}

	/**
	 * prepareAsync finishes here; the dialog closes and playback begins.
	 */
	private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mp) {
			Tools.dismissNetDialog();
			// 开始播放
			mp.start();
		}
	};
}
