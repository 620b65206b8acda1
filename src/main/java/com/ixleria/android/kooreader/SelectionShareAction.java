/*
 * Sends the selected text through a system share chooser, adding the current book's title as the
 * subject when there is one.
 */
package com.ixleria.android.kooreader;

import android.content.Intent;

import com.ixleria.kooreader.book.Book;
import com.ixleria.kooreader.kooreader.KooReaderApp;

/**
 * Shares the selected text (with the book title as subject) and clears the selection.
 */
class SelectionShareAction extends KooAndroidAction {
    SelectionShareAction(KooReader baseActivity, KooReaderApp reader) {
        super(baseActivity, reader);
    }

    @Override
    protected void run(Object... params) {
        final String text = Reader.getTextView().getSelectedText();
        // The selection is cleared before the empty check, so an empty selection is still cleared
        // and no chooser opens.
        Reader.getTextView().clearSelection();
        if (text.length() == 0) {
            return;
        }
        final Book book = Reader.getCurrentBook();
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The subject is left out when no book is open or the book has no title.
        if (book != null && book.getTitle() != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, book.getTitle());
        }
        intent.putExtra(Intent.EXTRA_TEXT, text);
        BaseActivity.startActivity(Intent.createChooser(intent, "分享到"));
    }
}
