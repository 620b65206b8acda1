// Stand-in for the KooReader reader engine (com.ixleria klibrary/kooreader; not served by any registry).
package com.ixleria.klibrary.core.application;

import android.os.Handler;
import android.os.Looper;

import com.cyviro.honeybee.itf.OnPageChangeListener;
import com.ixleria.klibrary.core.view.ZLView;
import com.ixleria.klibrary.core.view.ZLViewEnums;
import com.ixleria.klibrary.core.view.ZLViewWidget;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One application object per process (the last one created is Instance()). It keeps the current
 * view, the window, the popups and the actions by id, a page-change listener and periodic timer
 * tasks.
 */
public abstract class ZLApplication {
    private static ZLApplication ourInstance;

    public static ZLApplication Instance() {
        return ourInstance;
    }

    private volatile ZLApplicationWindow myWindow;
    private volatile ZLView myView;
    private volatile OnPageChangeListener myPageChangeListener;

    private final HashMap<String, ZLAction> myIdToActionMap = new HashMap<String, ZLAction>();
    private final HashMap<String, PopupPanel> myPopups = new HashMap<String, PopupPanel>();
    private volatile PopupPanel myActivePopup;

    private final Map<Runnable, Long> myTimerTasks = new LinkedHashMap<Runnable, Long>();
    private final HashMap<Runnable, Runnable> myRunningTimers = new HashMap<Runnable, Runnable>();
    private Handler myTimerHandler;
    private boolean myTimerStarted;

    protected ZLApplication() {
        ourInstance = this;
    }

    protected final void setView(ZLView view) {
        if (view != null) {
            myView = view;
            final ZLViewWidget widget = getViewWidget();
            if (widget != null) {
                widget.reset();
                widget.repaint();
            }
        }
    }

    public final ZLView getCurrentView() {
        return myView;
    }

    public final void setWindow(ZLApplicationWindow window) {
        myWindow = window;
    }

    public final ZLApplicationWindow getWindow() {
        return myWindow;
    }

    public void initWindow() {
        final ZLViewWidget widget = getViewWidget();
        if (widget != null) {
            widget.reset();
            widget.repaint();
        }
    }

    public final ZLViewWidget getViewWidget() {
        return myWindow != null ? myWindow.getViewWidget() : null;
    }

    public final void setOnPageChangeLis(OnPageChangeListener listener) {
        myPageChangeListener = listener;
    }

    /**
     * Called by the views after the shown page moved. Repaints the widget and tells the listener,
     * on the main thread.
     */
    public final void onViewPositionChanged(final ZLViewEnums.PageIndex pageIndex) {
        onPositionChanged(pageIndex);
        final ZLViewWidget widget = getViewWidget();
        if (widget != null) {
            widget.repaint();
        }
        final OnPageChangeListener listener = myPageChangeListener;
        if (listener == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            listener.onPageChagned(pageIndex);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onPageChagned(pageIndex);
                }
            });
        }
    }

    /**
     * Hook for subclasses, run before the listener.
     */
    protected void onPositionChanged(ZLViewEnums.PageIndex pageIndex) {
    }

    // ---- actions ----

    public final void addAction(String actionId, ZLAction action) {
        myIdToActionMap.put(actionId, action);
    }

    public final void removeAction(String actionId) {
        myIdToActionMap.remove(actionId);
    }

    public final boolean isActionVisible(String actionId) {
        final ZLAction action = actionId != null ? myIdToActionMap.get(actionId) : null;
        return action != null && action.isVisible();
    }

    /**
     * A null or unknown id, or an action that is not enabled now, does nothing.
     */
    public final void runAction(String actionId, Object... params) {
        if (actionId == null) {
            return;
        }
        final ZLAction action = myIdToActionMap.get(actionId);
        if (action != null) {
            action.checkAndRun(params);
        }
    }

    // ---- popups ----

    public final PopupPanel getPopupById(String id) {
        return myPopups.get(id);
    }

    public final PopupPanel getActivePopup() {
        return myActivePopup;
    }

    public final void showPopup(String id) {
        final PopupPanel popup = myPopups.get(id);
        if (popup == null) {
            return;
        }
        final PopupPanel active = myActivePopup;
        if (active != null && active != popup) {
            active.hide_();
        }
        myActivePopup = popup;
        popup.show_();
    }

    public final void hideActivePopup() {
        final PopupPanel active = myActivePopup;
        if (active != null) {
            myActivePopup = null;
            active.hide_();
        }
    }

    // ---- window ----

    public int getBatteryLevel() {
        return myWindow != null ? myWindow.getBatteryLevel() : 0;
    }

    /**
     * Called when the window goes to the background; subclasses store their state here.
     */
    public void onWindowClosing() {
    }

    public final void closeWindow() {
        onWindowClosing();
        if (myWindow != null) {
            myWindow.close();
        }
    }

    // ---- timer ----

    public final synchronized void addTimerTask(Runnable task, long periodMillis) {
        myTimerTasks.put(task, periodMillis);
        if (myTimerStarted) {
            scheduleTask(task, periodMillis);
        }
    }

    public final synchronized void startTimer() {
        if (myTimerStarted) {
            return;
        }
        myTimerStarted = true;
        if (myTimerHandler == null) {
            myTimerHandler = new Handler(Looper.getMainLooper());
        }
        for (Map.Entry<Runnable, Long> entry : myTimerTasks.entrySet()) {
            scheduleTask(entry.getKey(), entry.getValue());
        }
    }

    public final synchronized void stopTimer() {
        myTimerStarted = false;
        if (myTimerHandler != null) {
            for (Runnable r : myRunningTimers.values()) {
                myTimerHandler.removeCallbacks(r);
            }
        }
        myRunningTimers.clear();
    }

    private void scheduleTask(final Runnable task, final long period) {
        final Runnable repeating = new Runnable() {
            @Override
            public void run() {
                task.run();
                synchronized (ZLApplication.this) {
                    if (myTimerStarted && myRunningTimers.get(task) == this) {
                        myTimerHandler.postDelayed(this, period);
                    }
                }
            }
        };
        final Runnable old = myRunningTimers.put(task, repeating);
        if (old != null) {
            myTimerHandler.removeCallbacks(old);
        }
        myTimerHandler.postDelayed(repeating, period);
    }

    // ---- nested types ----

    /**
     * Runs a piece of work for the window (e.g. with a wait dialog) and then a UI step.
     */
    public interface SynchronousExecutor {
        void execute(Runnable action, Runnable uiPostAction);
    }

    public static abstract class ZLAction {
        public boolean isVisible() {
            return true;
        }

        public boolean isEnabled() {
            return isVisible();
        }

        public final boolean checkAndRun(Object... params) {
            if (isEnabled()) {
                run(params);
                return true;
            }
            return false;
        }

        protected abstract void run(Object... params);
    }

    /**
     * A panel over the page. It registers itself with the application under getId().
     */
    public static abstract class PopupPanel {
        protected final ZLApplication Application;

        protected PopupPanel(ZLApplication application) {
            Application = application;
            application.myPopups.put(getId(), this);
        }

        public abstract String getId();

        protected abstract void update();

        protected abstract void show_();

        protected abstract void hide_();
    }
}
