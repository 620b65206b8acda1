/*
 * Handles the selection-bookmark action in one of several modes chosen from its parameters. With
 * no parameters it creates a bookmark for the current selection, reads its text and snippet, and
 * passes a delete of that bookmark as the Runnable for binding the collection service. It then
 * shows a dialog with the selected text, and a non-empty idea entered there is saved as a type-1
 * bookmark with the same snippet. A Bookmark parameter opens a dialog showing its idea whose
 * confirm button deletes it and then clears the text selection, while the strings "2" and "3" add
 * a type-2 or type-3 selection bookmark directly.
 */
package com.ixleria.android.kooreader;

import com.ixleria.android.kooreader.libraryService.BookCollectionShadow;
import com.ixleria.kooreader.book.Bookmark;
import com.ixleria.kooreader.kooreader.KooReaderApp;
import com.ixleria.kooreader.util.TextSnippet;
import com.cyviro.honeybee.itf.MyDialogEditListener;
import com.cyviro.honeybee.util.Tools;

public class SelectionBookmarkAction extends KooAndroidAction {
    /**
     * Set only when the first parameter is a Bookmark and never cleared here, so it keeps the last
     * Bookmark passed to this action.
     */
    private Bookmark bookmark;
    private final BookCollectionShadow myCollection = new BookCollectionShadow();

    SelectionBookmarkAction(KooReader baseActivity, KooReaderApp reader) {
        super(baseActivity, reader);
    }

    @Override
    protected void run(Object... params) {

        // "-1" means no type was given; a Bookmark as first parameter leaves it at "-1", which
        // selects the delete dialog below.
        String type = "-1";
        if (params.length != 0) {
            Object param1 = params[0];

            Object param2 = null;
            if (params.length > 1)
                param2 = params[1];

            if (param1 instanceof Bookmark) {
                bookmark = (Bookmark) params[0];
            } else if (param1 instanceof String) {
                type = (String) param1;
            } else if (param2 != null && param2 instanceof String) {
                type = (String) param2;
            }
        }

        if (params.length == 0) {
            // This bookmark is only a temporary source for the selected text and snippet; it is
            // deleted through the bind Runnable below, and the idea is saved as a new bookmark.
            final Bookmark tempbook  = Reader.addSelectionBookmark();
            final  String text = tempbook.getText();
            final  TextSnippet snippet = tempbook.getSnippet();
            myCollection.bindToService(BaseActivity, new Runnable() {
                @Override
                public void run() {
                    myCollection.deleteBookmark(tempbook);
                }
            });
            BaseActivity.showTwoButtonDialog(text, "取消", "确认", true, new MyDialogEditListener() {
                @Override
                public void onSure(String idea) {
                    // An empty idea only shows a toast and saves nothing.
                    if (Tools.isEmptyString(idea)) {
                        BaseActivity.showToast("请输入想法");
                    } else
                        Reader.addSelectionBookmark(1, idea, snippet);
                }

                @Override
                public void onExit() {
                    myCollection.bindToService(BaseActivity, new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }
            });

        } else if (type.equals("-1") && bookmark != null) {
            BaseActivity.showTwoButtonDialog(bookmark.getIdea(), "取消", "删除", false, new MyDialogEditListener() {
                @Override
                public void onSure(String idea) {
                    myCollection.bindToService(BaseActivity, new Runnable() {
                        @Override
                        public void run() {
                            myCollection.deleteBookmark(bookmark);
                            // The selection is cleared from a second bind Runnable, which is
                            // created only after the delete has run.
                            myCollection.bindToService(BaseActivity, new Runnable() {
                                @Override
                                public void run() {
                                    Reader.BookTextView.clearSelection();
                                }
                            });
                        }
                    });

                }

                @Override
                public void onExit() {

                }
            });
        } else if (type.equals("2")) {
            // Type "2" and type "3" add a bookmark without any dialog.
            Reader.addSelectionBookmark(2);
        } else if (type.equals("3")) {
            Reader.addSelectionBookmark(3, true);
        }


    }
}
