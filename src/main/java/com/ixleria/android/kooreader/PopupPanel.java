package com.ixleria.android.kooreader;

import android.widget.RelativeLayout;

import com.ixleria.klibrary.core.application.ZLApplication;

/**
 * Base of the reader's panels that live in a SimplePopupWindow inside the reader's root view.
 * The panel is created on the first show for each reader activity (createControlPanel), then
 * shown and hidden with a fade.
 */
abstract class PopupPanel extends ZLApplication.PopupPanel {
    protected volatile SimplePopupWindow myWindow;
    protected volatile KooReader myActivity;
    protected volatile RelativeLayout myRoot;

    PopupPanel(ZLApplication application) {
        super(application);
    }

    /**
     * Binds the panel to a reader activity and the view the panel is inflated into.
     */
    public void setPanelInfo(KooReader activity, RelativeLayout root) {
        myActivity = activity;
        myRoot = root;
    }

    public abstract void createControlPanel(KooReader activity, RelativeLayout root);

    /**
     * Shows the panel when it is hidden, hides it when it is shown.
     */
    public void runNavigation() {
        if (myWindow == null || myWindow.getVisibility() == android.view.View.GONE) {
            Application.showPopup(getId());
        } else if (Application.getActivePopup() == this) {
            Application.hideActivePopup();
        } else {
            hide_();
        }
    }

    public boolean isShowing() {
        return myWindow != null && myWindow.getVisibility() == android.view.View.VISIBLE;
    }

    @Override
    protected void show_() {
        if (myActivity != null) {
            createControlPanel(myActivity, myRoot);
        }
        update();
        if (myWindow != null) {
            myWindow.show();
        }
    }

    @Override
    protected void hide_() {
        if (myWindow != null) {
            myWindow.hide();
        }
    }
}
