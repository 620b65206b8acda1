/*
 * Connects ReadPDFActivity's view fields and its single click handler onViewClicked to the layout.
 * The constructor looks up each id in a root view, casting and assigning the views that back a
 * field, and gives fifteen views a DebouncingOnClickListener that forwards to onViewClicked, which
 * is left to tell them apart by id. Each clickable view is also kept in its own slot so unbind can
 * later detach its listener. unbind then nulls every field it assigned on the activity and every
 * stored slot, and refuses a second call.
 */
package com.cyviro.honeybee.activity.index;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.barteksc.pdfviewer.PDFView;
import com.cyviro.honeybee.R;
import com.cyviro.honeybee.view.bookpage.view.BookPageView;

public class ReadPDFActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared first in unbind; a null value marks the bindings as already
   * released.
   */
  private ReadPDFActivity target;

  /**
   * One slot per clickable view, whether or not the activity also has a field for it; the return
   * row and tv1 to tv10 live only here, because they are bound to the click handler alone.
   */
  private View tvpreClickView;
  private View tvnextClickView;
  private View llrightClickView;
  private View ivshipinClickView;
  private View llReturnClickView;
  private View tv1ClickView;
  private View tv2ClickView;
  private View tv3ClickView;
  private View tv4ClickView;
  private View tv5ClickView;
  private View tv6ClickView;
  private View tv7ClickView;
  private View tv8ClickView;
  private View tv9ClickView;
  private View tv10ClickView;

  public ReadPDFActivity_ViewBinding(ReadPDFActivity target) {
    // Defaults the search root to the window's decor view, so the activity's content view must be
    // set before this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  public ReadPDFActivity_ViewBinding(final ReadPDFActivity target, View source) {
    this.target = target;

    View view;
    // Views without a click binding are fetched and cast in one step; a missing id or a view of
    // another class makes the lookup throw, with the quoted description naming the field.
    target.tvprogress = Utils.findRequiredViewAsType(source, R.id.readpdf_tv_progress, "field 'tvprogress'", TextView.class);
    // Clickable fields take two steps: find the view once, cast it for the field, then reuse the
    // same view for the listener and the stored slot.
    view = Utils.findRequiredView(source, R.id.readpdf_tv_pre, "field 'tvpre' and method 'onViewClicked'");
    target.tvpre = Utils.castView(view, R.id.readpdf_tv_pre, "field 'tvpre'", TextView.class);
    tvpreClickView = view;
    // DebouncingOnClickListener filters rapid repeat clicks before passing the clicked view on to
    // onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.readpdf_tv_next, "field 'tvnext' and method 'onViewClicked'");
    target.tvnext = Utils.castView(view, R.id.readpdf_tv_next, "field 'tvnext'", TextView.class);
    tvnextClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.seb = Utils.findRequiredViewAsType(source, R.id.readpdf_sb, "field 'seb'", SeekBar.class);
    target.rlprogress = Utils.findRequiredViewAsType(source, R.id.readpdf_rlprogress, "field 'rlprogress'", RelativeLayout.class);
    target.lltopbar = Utils.findRequiredViewAsType(source, R.id.read_pdf_topbar_ll, "field 'lltopbar'", LinearLayout.class);
    target.llPdfRoot = Utils.findRequiredViewAsType(source, R.id.llPdfRoot, "field 'llPdfRoot'", LinearLayout.class);
    target.lltop = Utils.findRequiredViewAsType(source, R.id.read_pdf_lltop, "field 'lltop'", LinearLayout.class);
    target.pdfView = Utils.findRequiredViewAsType(source, R.id.pdfView, "field 'pdfView'", PDFView.class);
    target.llbottom = Utils.findRequiredViewAsType(source, R.id.read_pdf_llbottom, "field 'llbottom'", LinearLayout.class);
    target.tvtitle = Utils.findRequiredViewAsType(source, R.id.read_pdf_tvtitle, "field 'tvtitle'", TextView.class);
    // viewblack is held as a plain View, so only the lookup is needed and no cast.
    target.viewblack = Utils.findRequiredView(source, R.id.read_pdf_viewblack, "field 'viewblack'");
    // The tempbookview id must hold a BookPageView; any other class there makes the cast fail
    // during binding.
    target.bookpageview = Utils.findRequiredViewAsType(source, R.id.tempbookview, "field 'bookpageview'", BookPageView.class);
    // tvright and llright use the common_tv_right and common_llright ids rather than the read_pdf
    // prefix, so binding requires those ids to be present in the same root view.
    target.tvright = Utils.findRequiredViewAsType(source, R.id.common_tv_right, "field 'tvright'", TextView.class);
    view = Utils.findRequiredView(source, R.id.common_llright, "field 'llright' and method 'onViewClicked'");
    target.llright = Utils.castView(view, R.id.common_llright, "field 'llright'", LinearLayout.class);
    llrightClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.read_pdf_imgshipin, "field 'ivshipin' and method 'onViewClicked'");
    target.ivshipin = Utils.castView(view, R.id.read_pdf_imgshipin, "field 'ivshipin'", ImageView.class);
    ivshipinClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvtips = Utils.findRequiredViewAsType(source, R.id.read_pdf_tvtip, "field 'tvtips'", TextView.class);
    // From here on the views are bound only for clicks: no activity field is assigned, so the
    // activity reaches them solely through the view passed to onViewClicked.
    view = Utils.findRequiredView(source, R.id.read_pdf_ll_return, "method 'onViewClicked'");
    llReturnClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // tv1 to tv10 share one handler, so onViewClicked must distinguish them by view id; each still
    // needs its own stored slot for unbind.
    view = Utils.findRequiredView(source, R.id.read_pdf_tv1, "method 'onViewClicked'");
    tv1ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.read_pdf_tv2, "method 'onViewClicked'");
    tv2ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.read_pdf_tv3, "method 'onViewClicked'");
    tv3ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.read_pdf_tv4, "method 'onViewClicked'");
    tv4ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.read_pdf_tv5, "method 'onViewClicked'");
    tv5ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.read_pdf_tv6, "method 'onViewClicked'");
    tv6ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.read_pdf_tv7, "method 'onViewClicked'");
    tv7ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.read_pdf_tv8, "method 'onViewClicked'");
    tv8ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.read_pdf_tv9, "method 'onViewClicked'");
    tv9ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.read_pdf_tv10, "method 'onViewClicked'");
    tv10ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Copying target into a local before clearing the field lets the rest of unbind keep using it.
    ReadPDFActivity target = this.target;
    // A second unbind throws here, because the first one left target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the seventeen fields the constructor assigned, so the activity no longer holds these
    // views after unbinding.
    target.tvprogress = null;
    target.tvpre = null;
    target.tvnext = null;
    target.seb = null;
    target.rlprogress = null;
    target.lltopbar = null;
    target.llPdfRoot = null;
    target.lltop = null;
    target.pdfView = null;
    target.llbottom = null;
    target.tvtitle = null;
    target.viewblack = null;
    target.bookpageview = null;
    target.tvright = null;
    target.llright = null;
    target.ivshipin = null;
    target.tvtips = null;

    // Detaching each listener removes the reference from the view back to target; the slot is then
    // nulled as well.
    tvpreClickView.setOnClickListener(null);
    tvpreClickView = null;
    tvnextClickView.setOnClickListener(null);
    tvnextClickView = null;
    llrightClickView.setOnClickListener(null);
    llrightClickView = null;
    ivshipinClickView.setOnClickListener(null);
    ivshipinClickView = null;
    llReturnClickView.setOnClickListener(null);
    llReturnClickView = null;
    // tv1 to tv10 are detached last, in the same order they were bound.
    tv1ClickView.setOnClickListener(null);
    tv1ClickView = null;
    tv2ClickView.setOnClickListener(null);
    tv2ClickView = null;
    tv3ClickView.setOnClickListener(null);
    tv3ClickView = null;
    tv4ClickView.setOnClickListener(null);
    tv4ClickView = null;
    tv5ClickView.setOnClickListener(null);
    tv5ClickView = null;
    tv6ClickView.setOnClickListener(null);
    tv6ClickView = null;
    tv7ClickView.setOnClickListener(null);
    tv7ClickView = null;
    tv8ClickView.setOnClickListener(null);
    tv8ClickView = null;
    tv9ClickView.setOnClickListener(null);
    tv9ClickView = null;
    tv10ClickView.setOnClickListener(null);
    tv10ClickView = null;
  }
}
