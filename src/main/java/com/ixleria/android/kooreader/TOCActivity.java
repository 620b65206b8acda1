/*
 * Shows the table of contents of the book open in the reader and jumps there on a tap. onCreate
 * reads the book and an optional bookmark from the intent. It fills myEntries and myCurrentEntry
 * from the reader's model only when that model holds the same book, or no book was passed;
 * otherwise the empty view is shown and no list handlers are set. TOCAdapter draws myEntries,
 * indented by level, with the current entry coloured. A tap hands the entry to openEntry, which
 * moves the reader's text view and closes the screen.
 */
package com.ixleria.android.kooreader;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyviro.honeybee.R;
import com.ixleria.android.kooreader.api.KooReaderIntents;
import com.ixleria.android.util.OrientationUtil;
import com.ixleria.klibrary.core.application.ZLApplication;
import com.ixleria.kooreader.book.Book;
import com.ixleria.kooreader.book.Bookmark;
import com.ixleria.kooreader.bookmodel.BookModel;
import com.ixleria.kooreader.kooreader.KooReaderApp;

import java.util.ArrayList;
import java.util.List;

/**
 * Chapters and sections of the book open in the reader (book and current-position bookmark come
 * as extras). The entry holding the current position is marked; a tap opens that place in the
 * reader and closes this screen.
 */
public class TOCActivity extends Activity {
    /**
     * Null when the running application is not a KooReaderApp; then the model is null too, the
     * entry list stays empty and openEntry can never be reached.
     */
    private KooReaderApp myReader;
    private final List<BookModel.TOCEntry> myEntries = new ArrayList<BookModel.TOCEntry>();
    /**
     * The entry covering the reading position; the adapter compares rows to it by identity, and
     * indexOf uses it for the first scroll.
     */
    private BookModel.TOCEntry myCurrentEntry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        OrientationUtil.setOrientation(this, getIntent());
        setContentView(R.layout.kooreader_toc);

        findViewById(R.id.kooreader_toc_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        final ZLApplication application = ZLApplication.Instance();
        myReader = application instanceof KooReaderApp ? (KooReaderApp) application : null;
        final Book book = KooReaderIntents.getBookExtra(getIntent(),
                myReader != null ? myReader.Collection : null);
        final Bookmark bookmark = KooReaderIntents.getBookmarkExtra(getIntent());
        final BookModel model = myReader != null ? myReader.Model : null;

        if (book != null && book.getTitle() != null) {
            ((TextView) findViewById(R.id.kooreader_toc_title)).setText(book.getTitle());
        }
        // Only the book open in the reader can be jumped in.
        if (model != null && (book == null || model.Book.getId() == book.getId())) {
            myEntries.addAll(model.TOC);
            // A passed bookmark wins, else the start offset of the current page is used; e.g. a
            // bookmark starting at 1200 marks the entry that covers offset 1200. myReader is
            // non-null here because model came from it.
            final int position = bookmark != null ? bookmark.getStart()
                    : myReader.getTextView().getPageStartOffset();
            myCurrentEntry = model.tocEntryAt(position);
        }

        final ListView listView = (ListView) findViewById(R.id.kooreader_toc_list);
        // Either another book was passed or the model has no entries: the empty message replaces
        // the list and onCreate returns before any adapter or click handler exists.
        if (myEntries.isEmpty()) {
            listView.setVisibility(View.GONE);
            findViewById(R.id.kooreader_toc_empty).setVisibility(View.VISIBLE);
            return;
        }
        listView.setAdapter(new TOCAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openEntry(myEntries.get(position));
            }
        });
        // indexOf gives -1 when no entry matched, and index 0 is already at the top, so only a
        // later entry scrolls the list.
        final int current = myEntries.indexOf(myCurrentEntry);
        if (current > 0) {
            listView.setSelection(current);
        }
    }

    private void openEntry(BookModel.TOCEntry entry) {
        // Moves the open book to the entry's offset; the view widget, when there is one, is reset
        // and repainted so the new position is drawn once this screen finishes.
        myReader.getTextView().gotoPosition(entry.Offset);
        if (myReader.getViewWidget() != null) {
            myReader.getViewWidget().reset();
            myReader.getViewWidget().repaint();
        }
        finish();
    }

    private final class TOCAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return myEntries.size();
        }

        @Override
        public BookModel.TOCEntry getItem(int position) {
            return myEntries.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row when given, so every row must be a TextView from
            // kooreader_toc_item.
            final TextView view = convertView != null ? (TextView) convertView
                    : (TextView) getLayoutInflater().inflate(R.layout.kooreader_toc_item, parent, false);
            final BookModel.TOCEntry entry = getItem(position);
            view.setText(entry.Text);
            // 16 dp per level converted to pixels, e.g. level 2 on a density-2.0 screen gives 64
            // px; padding and colour are set on every bind so a recycled row never keeps an old
            // indent or highlight.
            final int indent = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    16 * entry.Level, getResources().getDisplayMetrics());
            view.setPadding(indent, view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
            view.setTextColor(entry == myCurrentEntry
                    ? getResources().getColor(R.color.kooreader_accent)
                    : getResources().getColor(R.color.kooreader_toc_text));
            return view;
        }
    }
}
