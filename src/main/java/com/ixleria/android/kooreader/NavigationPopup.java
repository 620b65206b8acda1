/*
 * Builds and runs the reader's navigation panel: a page slider with a current/total label, buttons
 * for the previous and next chapter, settings and search. The panel is inflated once per reader
 * activity in createControlPanel, which PopupPanel.show_ calls before update fills in the page
 * numbers from the text view. Showing and hiding the panel also bring up and take down the bottom
 * menu strip. Dragging the slider only changes the label, and the jump happens on release through
 * gotoPage, while the chapter buttons locate the current chapter from the page's start offset.
 */
package com.ixleria.android.kooreader;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyviro.honeybee.R;
import com.ixleria.klibrary.text.view.ZLTextView;
import com.ixleria.kooreader.bookmodel.BookModel;
import com.ixleria.kooreader.kooreader.KooReaderApp;

import java.util.List;

/**
 * Panel opened by a tap in the middle of the page: a page slider, previous/next chapter,
 * settings and search. The bottom menu strip (KooReader.showMenu) comes and goes with it.
 */
final class NavigationPopup extends PopupPanel {
    final static String ID = "NavigationPopup";

    /**
     * The search screen. Started by name: it is an optional part of the build.
     */
    static final String SEARCH_ACTIVITY = "com.ixleria.android.kooreader.SearchListActivity";

    private final KooReaderApp myKooReader;
    private SeekBar mySlider;
    private TextView myPageText;

    NavigationPopup(KooReaderApp kooReader) {
        super(kooReader);
        myKooReader = kooReader;
    }

    @Override
    protected void show_() {
        super.show_();
        if (myWindow != null) {
            // After the window's own (posted) show, so that KooReader.navigate sees the menu
            // still hidden when it returns.
            myWindow.post(new Runnable() {
                @Override
                public void run() {
                    KooReader.showMenu();
                }
            });
        }
    }

    @Override
    protected void hide_() {
        super.hide_();
        KooReader.hideMenu();
    }

    @Override
    public void createControlPanel(final KooReader activity, RelativeLayout root) {
        // Inflating again for the same activity would add a second panel to root, so it is
        // skipped; a different activity gets a fresh panel.
        if (myWindow != null && activity == myWindow.getContext()) {
            return;
        }
        activity.getLayoutInflater().inflate(R.layout.kooreader_navigation_panel, root);
        myWindow = (SimplePopupWindow) root.findViewById(R.id.kooreader_navigation_panel);
        myPageText = (TextView) myWindow.findViewById(R.id.kooreader_nav_page);
        mySlider = (SeekBar) myWindow.findViewById(R.id.kooreader_nav_seek);
        mySlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags relabel here, and progress is 0-based: progress 4 with max 9
                // shows 5/10.
                if (fromUser) {
                    setPageText(progress + 1, seekBar.getMax() + 1);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The page changes only when the finger is lifted, so a long drag makes one jump.
                gotoPage(seekBar.getProgress() + 1);
            }
        });
        myWindow.findViewById(R.id.kooreader_nav_prev_chapter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoChapter(false);
            }
        });
        myWindow.findViewById(R.id.kooreader_nav_next_chapter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoChapter(true);
            }
        });
        myWindow.findViewById(R.id.kooreader_nav_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.setting();
            }
        });
        myWindow.findViewById(R.id.kooreader_nav_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel is hidden before the search screen starts; if that screen is absent
                // from the build, a toast is shown instead.
                Application.hideActivePopup();
                final Intent intent = new Intent();
                intent.setClassName(activity, SEARCH_ACTIVITY);
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    activity.showToast("暂不支持搜索");
                }
            }
        });
    }

    /**
     * Shows the page number and the slider for the current page.
     */
    @Override
    protected void update() {
        if (mySlider == null) {
            return;
        }
        final ZLTextView.PagePosition position = myKooReader.getTextView().pagePosition();
        // Slider positions are 0-based pages: Total 10 and Current 3 give max 9, progress 2 and
        // the text 3/10; Math.max keeps the max at 0 when Total is 0.
        mySlider.setMax(Math.max(0, position.Total - 1));
        mySlider.setProgress(position.Current - 1);
        setPageText(position.Current, position.Total);
    }

    private void setPageText(int current, int total) {
        if (myPageText != null) {
            myPageText.setText(current + "/" + total);
        }
    }

    private void gotoPage(int page) {
        final ZLTextView textView = myKooReader.getTextView();
        if (page == 1) {
            textView.gotoHome();
        } else {
            textView.gotoPage(page);
        }
        // The view widget is reset and repainted so the new page shows, then update moves the
        // slider to the page actually reached.
        myKooReader.getViewWidget().reset();
        myKooReader.getViewWidget().repaint();
        update();
    }

    /**
     * Next chapter, or back to the start of this chapter (the previous one when already there).
     */
    private void gotoChapter(boolean forward) {
        final BookModel model = myKooReader.Model;
        // myActivity stays null until setPanelInfo binds the panel, and the toasts below need it.
        final KooReader activity = myActivity;
        if (model == null || activity == null) {
            return;
        }
        final List<BookModel.TOCEntry> chapters = model.chapters();
        if (chapters.isEmpty()) {
            activity.showToast("本书没有章节");
            return;
        }
        final ZLTextView textView = myKooReader.getTextView();
        final int start = textView.getPageStartOffset();
        int current = -1;
        // current becomes the last chapter in list order whose offset is at or before the page
        // start, or -1 when the page lies before every chapter.
        for (int i = 0; i < chapters.size(); ++i) {
            if (chapters.get(i).Offset <= start) {
                current = i;
            }
        }
        BookModel.TOCEntry target = null;
        // Example with chapter offsets 0, 100, 250: a page start of 120 gives current 1, so
        // forward goes to 250 and back goes to 100. A page start of 100 also gives current 1, but
        // back goes to 0 because the page already sits at that chapter's start. With current -1,
        // forward goes to the first chapter.
        if (forward) {
            if (current + 1 < chapters.size()) {
                target = chapters.get(current + 1);
            }
        } else if (current >= 0 && chapters.get(current).Offset < start) {
            target = chapters.get(current);
        } else if (current > 0) {
            target = chapters.get(current - 1);
        }
        // No target means there is no further chapter in that direction, for example forward from
        // the last chapter or back from the start of the first.
        if (target == null) {
            activity.showToast(forward ? "已经是最后一章" : "已经是第一章");
            return;
        }
        textView.gotoPosition(target.Offset);
        update();
    }

    @Override
    public String getId() {
        return ID;
    }
}
