/*
 * Puts the reader's selected text on the clipboard as plain text labelled kooreader and confirms
 * with a toast.
 */
package com.ixleria.android.kooreader;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.ixleria.kooreader.kooreader.KooReaderApp;

/**
 * Copies the selected text to the clipboard and clears the selection.
 */
class SelectionCopyAction extends KooAndroidAction {
    SelectionCopyAction(KooReader baseActivity, KooReaderApp reader) {
        super(baseActivity, reader);
    }

    @Override
    protected void run(Object... params) {
        final String text = Reader.getTextView().getSelectedText();
        // The selection is cleared before the empty check, so it is cleared even when nothing is
        // copied.
        Reader.getTextView().clearSelection();
        if (text.length() == 0) {
            return;
        }
        final ClipboardManager clipboard =
                (ClipboardManager) BaseActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("kooreader", text));
        BaseActivity.showToast("已复制到剪贴板");
    }
}
