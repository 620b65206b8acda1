/*
 * Connects TrueProblemListActivity to its layout. The constructor finds each view by id under the
 * given root, casts it to the field's type and stores it. Taps on the return bar go to
 * onViewClicked through a listener that drops repeated quick clicks. Every view is required, so a
 * missing id fails with an exception naming the field. The one-argument constructor searches the
 * window's decor view, so setContentView must run first. unbind clears the fields and the click
 * listener.
 */
package com.cyviro.honeybee.activity.index;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cyviro.honeybee.R;
import com.cyviro.honeybee.view.ImageCycleView;

public class TrueProblemListActivity_ViewBinding implements Unbinder {
  private TrueProblemListActivity target;

  private View llReturnView;

  public TrueProblemListActivity_ViewBinding(TrueProblemListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TrueProblemListActivity_ViewBinding(final TrueProblemListActivity target, View source) {
    this.target = target;

    View view;
    // The return bar is kept in llReturnView so unbind can detach its listener.
    view = Utils.findRequiredView(source, R.id.layout_common_list_llreturn, "field 'll' and method 'onViewClicked'");
    target.ll = Utils.castView(view, R.id.layout_common_list_llreturn, "field 'll'", LinearLayout.class);
    llReturnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvtitle = Utils.findRequiredViewAsType(source, R.id.layout_common_list_title_tv, "field 'tvtitle'", TextView.class);
    target.mAdView = Utils.findRequiredViewAsType(source, R.id.ad_view, "field 'mAdView'", ImageCycleView.class);
    target.ivnodataimage = Utils.findRequiredViewAsType(source, R.id.publics_list_ivnodata, "field 'ivnodataimage'", ImageView.class);
    target.listview = Utils.findRequiredViewAsType(source, R.id.publics_list_listview, "field 'listview'", PullToRefreshListView.class);
  }

  @Override
  public void unbind() {
    TrueProblemListActivity target = this.target;
    // target doubles as the bound flag: null means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll = null;
    target.tvtitle = null;
    target.mAdView = null;
    target.ivnodataimage = null;
    target.listview = null;

    llReturnView.setOnClickListener(null);
    llReturnView = null;
  }
}
