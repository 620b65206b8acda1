/*
 * Popup panel that controls automatic reading speed, shown and hidden through the application's
 * popup mechanism under ID. setPanelInfo must supply the activity and root first, because show_
 * builds the panel lazily from them through createPanel and both show_ and hide_ use the
 * activity's window. show_ fades the SpeedWindow in and hide_ fades it out. The plus and minus
 * buttons step the shared Constant.ZIYUE_SPEED within 1 to 10, and the exit button clears
 * Constant.IS_ZIYUE, restores horizontal curl page turning and hides the panel.
 */
package com.ixleria.android.kooreader;

import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixleria.klibrary.core.application.ZLApplication;
import com.ixleria.klibrary.core.view.ZLViewEnums;
import com.ixleria.klibrary.text.view.ZLTextView;
import com.ixleria.kooreader.kooreader.KooReaderApp;
import com.cyviro.honeybee.MyApplication;
import com.cyviro.honeybee.R;
import com.cyviro.honeybee.util.Constant;

final class SpeedPopup extends ZLApplication.PopupPanel {
    final static String ID = "SpeedPopup";

    /**
     * Written by setPanelInfo and read when the popup is shown or hidden.
     */
    private volatile KooReader myActivity;
    private volatile RelativeLayout myRoot;
    public volatile SpeedWindow myWindow;
    private final KooReaderApp myKooReader;
    private ZLTextView.PagePosition pagePosition;

    SpeedPopup(KooReaderApp kooReader) {
        super(kooReader);

        myKooReader = kooReader;
    }

    public void setPanelInfo(KooReader activity, RelativeLayout root) {
        myActivity = activity;
        myRoot = root;
    }

    /**
     * Asks the application to show this popup only when the window has not been built yet or is
     * currently GONE.
     */
    public void runNavigation() {
        if (myWindow == null || myWindow.getVisibility() == View.GONE) {
            Application.showPopup(ID);
        }
    }

    @Override
    protected void show_() {
        // The status bar is kept hidden both when showing and when hiding, so the same value is
        // used here and in hide_.
        final boolean showStatusBar = false;

        setStatusBarVisibility(showStatusBar);
        if (myActivity != null) {
            createPanel(myActivity, myRoot);
        }
        if (myWindow != null) {
            myWindow.show();
        }
    }

    @Override
    protected void hide_() {
        final boolean showStatusBar = false;

        setStatusBarVisibility(showStatusBar);
        if (myWindow != null) {
            myWindow.hide();
        }
    }

    /**
     * Dereferences myActivity without a null check, so setPanelInfo must have been called before
     * show_ or hide_.
     */
    private void setStatusBarVisibility(final boolean visible) {
        if (visible) {
            myActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else {
            myActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
    }

    private void gotoPage(int page) {
        final ZLTextView textView = myKooReader.getTextView();
        // Page 1 is reached with gotoHome rather than gotoPage; the widget is then reset and
        // repainted so the new page is drawn.
        if (page == 1) {
            textView.gotoHome();
        } else {
            textView.gotoPage(page);
        }
        myKooReader.getViewWidget().reset();
        myKooReader.getViewWidget().repaint();
    }

    private void createPanel(KooReader activity, RelativeLayout root) {
        // Skips inflation when the window already belongs to this activity, so listeners are wired
        // once per activity.
        if (myWindow != null && activity == myWindow.getContext()) {
            return;
        }

        activity.getLayoutInflater().inflate(R.layout.speed_panel, root);
        myWindow = (SpeedWindow) root.findViewById(R.id.speed_panel);


        final TextView tvAdd = (TextView) myWindow.findViewById(R.id.speed_tvadd);
        final TextView tvLess = (TextView) myWindow.findViewById(R.id.speed_tvless);


        final TextView tvOut = (TextView) myWindow.findViewById(R.id.speed_out);
        final TextView tvspeed = (TextView) myWindow.findViewById(R.id.speed_tvspeed);
        // Shows the current shared speed when the panel is built.
        tvspeed.setText(Constant.ZIYUE_SPEED+"");

        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Increment, then clamp: at 10 the value becomes 11 and is set back to 10.
                Constant.ZIYUE_SPEED++;
                if (Constant.ZIYUE_SPEED >= 10) {
                    Constant.ZIYUE_SPEED = 10;
                }
                tvspeed.setText(Constant.ZIYUE_SPEED+"");
            }
        });
        tvLess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decrement, then clamp: at 1 the value becomes 0 and is set back to 1.
                Constant.ZIYUE_SPEED--;
                if (Constant.ZIYUE_SPEED <= 1) {
                    Constant.ZIYUE_SPEED = 1;
                }
                tvspeed.setText(Constant.ZIYUE_SPEED+"");
            }
        });
        tvspeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        tvOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turns off automatic reading and restores horizontal page turning with the curl
                // animation before hiding the panel directly through hide_.
                Constant.IS_ZIYUE = false;

                Toast.makeText(MyApplication.getInstance(),"关闭自动阅读", Toast.LENGTH_LONG).show();
                myKooReader.PageTurningOptions.Horizontal.setValue(true);
                myKooReader.PageTurningOptions.Animation_2.setValue(ZLViewEnums.Animation.curl);
                hide_();
            }
        });
    }

    @Override
    public String getId() {
        return ID;
    }

    @Override
    protected void update() {
    }
}
