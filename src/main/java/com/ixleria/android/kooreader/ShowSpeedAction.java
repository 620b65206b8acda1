/*
 * Action visible only when the current view's text model exists and has at least one paragraph;
 * running it calls navigate on the activity.
 */
package com.ixleria.android.kooreader;

import com.ixleria.klibrary.text.model.ZLTextModel;
import com.ixleria.klibrary.text.view.ZLTextView;
import com.ixleria.kooreader.kooreader.KooReaderApp;

class ShowSpeedAction extends KooAndroidAction {
    ShowSpeedAction(KooReader baseActivity, KooReaderApp pluginApplication) {
        super(baseActivity, pluginApplication);
    }

    @Override
    public boolean isVisible() {
        // Assumes the current view is a ZLTextView; any other view type makes this cast throw
        // ClassCastException.
        final ZLTextView view = (ZLTextView)Reader.getCurrentView();
        final ZLTextModel textModel = view.getModel();
        return textModel != null && textModel.getParagraphsNumber() != 0;
    }

    @Override
    protected void run(Object ... params) {
        BaseActivity.navigate();
    }
}
