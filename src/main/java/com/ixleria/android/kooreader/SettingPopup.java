/*
 * Builds the reader's settings panel and keeps its automatic-reading switch and brightness bar in
 * step with the global Constant flags and the view widget. createControlPanel inflates the panel
 * once per activity and also installs a touch listener on the page view. update copies the current
 * state into the controls with the listener reactions turned off. Switching the box calls
 * startAutoRead or stopAutoRead, which set both Constant flags and the page-turning options, while
 * the tap listener flips only the pause flag.
 */
package com.ixleria.android.kooreader;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.cyviro.honeybee.R;
import com.cyviro.honeybee.util.Constant;
import com.ixleria.klibrary.core.application.ZLApplication;
import com.ixleria.klibrary.core.view.ZLViewEnums;
import com.ixleria.klibrary.core.view.ZLViewWidget;
import com.ixleria.kooreader.kooreader.KooReaderApp;

/**
 * Reader settings: the automatic reading (自动阅读) switch and the brightness.
 * <p>
 * Turning automatic reading on sets Constant.IS_ZIYUE, switches page turning to vertical
 * scrolling and starts KooReader.ZiYue(). While it runs, a tap on the page pauses it (the speed
 * panel then stays open) and the next tap resumes it.
 */
final class SettingPopup extends PopupPanel {
    final static String ID = "SettingPopup";

    private final KooReaderApp myKooReader;
    private CheckBox myAutoReadBox;
    private SeekBar myBrightnessBar;
    /**
     * True while update sets the controls, so that changes made by code are not taken as user
     * choices.
     */
    private boolean myUpdating;

    SettingPopup(KooReaderApp kooReader) {
        super(kooReader);
        myKooReader = kooReader;
    }

    @Override
    public void createControlPanel(final KooReader activity, RelativeLayout root) {
        // Skipped when the panel already belongs to this activity, so root does not get a second
        // copy.
        if (myWindow != null && activity == myWindow.getContext()) {
            return;
        }
        activity.getLayoutInflater().inflate(R.layout.kooreader_setting_panel, root);
        myWindow = (SimplePopupWindow) root.findViewById(R.id.kooreader_setting_panel);
        myAutoReadBox = (CheckBox) myWindow.findViewById(R.id.kooreader_setting_autoread);
        myBrightnessBar = (SeekBar) myWindow.findViewById(R.id.kooreader_setting_brightness);

        myAutoReadBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Without this guard, setChecked in update would start or stop automatic reading
                // each time the panel is refreshed.
                if (myUpdating) {
                    return;
                }
                if (isChecked) {
                    startAutoRead(activity);
                } else {
                    stopAutoRead(activity);
                }
            }
        });
        myBrightnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                final ZLViewWidget widget = myKooReader.getViewWidget();
                if (fromUser && widget != null) {
                    // The bar is offset by one, so brightness never reaches 0: progress 0 sets 1,
                    // and progress 49 sets 50.
                    widget.setScreenBrightness(progress + 1);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        myWindow.findViewById(R.id.kooreader_setting_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePanel();
            }
        });

        // The tap listener is set when the panel is built, not when it is shown, so it keeps
        // working after the panel closes; it replaces any touch listener main_view had.
        final View mainView = activity.findViewById(R.id.main_view);
        if (mainView != null) {
            mainView.setOnTouchListener(new AutoReadTapListener(activity));
        }
    }

    @Override
    protected void update() {
        if (myAutoReadBox == null) {
            return;
        }
        myUpdating = true;
        myAutoReadBox.setChecked(Constant.IS_ZIYUE);
        final ZLViewWidget widget = myKooReader.getViewWidget();
        if (widget != null) {
            // This is the inverse of the offset in the brightness listener: brightness 50 shows as
            // progress 49.
            myBrightnessBar.setProgress(widget.getScreenBrightness() - 1);
        }
        myUpdating = false;
    }

    private void closePanel() {
        if (Application.getActivePopup() == this) {
            Application.hideActivePopup();
        } else {
            hide_();
        }
        if (myActivity != null && !Constant.IS_ZIYUE) {
            myActivity.hideWin();
        }
    }

    private void startAutoRead(KooReader activity) {
        // The panel is closed while IS_ZIYUE is still false, so closePanel also calls hideWin
        // before reading starts.
        closePanel();
        KooReader.hideMenu();
        Constant.IS_ZIYUE = true;
        Constant.ZIYUE_PAUSE = false;
        // Automatic reading uses the shift animation with vertical page turning; stopAutoRead
        // restores curl and horizontal.
        myKooReader.PageTurningOptions.Animation_2.setValue(ZLViewEnums.Animation.shift);
        myKooReader.PageTurningOptions.Horizontal.setValue(false);
        activity.showToast("开启自动阅读");
        activity.ZiYue();
    }

    private void stopAutoRead(KooReader activity) {
        Constant.IS_ZIYUE = false;
        Constant.ZIYUE_PAUSE = false;
        myKooReader.PageTurningOptions.Animation_2.setValue(ZLViewEnums.Animation.curl);
        myKooReader.PageTurningOptions.Horizontal.setValue(true);
        // The speed panel is looked up by id and hidden directly with hide_, but only if it is a
        // SpeedPopup.
        final ZLApplication.PopupPanel speed = Application.getPopupById("SpeedPopup");
        if (speed instanceof SpeedPopup) {
            ((SpeedPopup) speed).hide_();
        }
        activity.showToast("关闭自动阅读");
    }

    @Override
    public String getId() {
        return ID;
    }

    /**
     * During automatic reading a short tap on the page toggles Constant.ZIYUE_PAUSE. It returns
     * false, so the page view still gets the tap (which opens or closes the speed panel).
     */
    private static final class AutoReadTapListener implements View.OnTouchListener {
        private final int myTouchSlop;
        private float myDownX;
        private float myDownY;
        private boolean myMoved;

        AutoReadTapListener(KooReader activity) {
            // The touch slop is the distance in pixels a finger may drift on this screen and still
            // count as a tap.
            myTouchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    myDownX = event.getX();
                    myDownY = event.getY();
                    myMoved = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Drifting past the slop on either axis marks a move: with a slop of 16, a
                    // move of 20 pixels in x means the lift is not a tap.
                    if (Math.abs(event.getX() - myDownX) > myTouchSlop
                            || Math.abs(event.getY() - myDownY) > myTouchSlop) {
                        myMoved = true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Only a lift without a move during automatic reading flips the pause flag;
                    // taps while reading is off change nothing.
                    if (Constant.IS_ZIYUE && !myMoved) {
                        Constant.ZIYUE_PAUSE = !Constant.ZIYUE_PAUSE;
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    }
}
