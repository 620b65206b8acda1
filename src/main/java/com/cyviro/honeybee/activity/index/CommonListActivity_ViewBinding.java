/*
 * Connects CommonListActivity to its layout. It assigns the return area, title, no-data image,
 * ImageCycleView banner and pull-to-refresh list to the activity's fields, and sends return-area
 * clicks to onViewClicked through a debouncing listener. unbind nulls those fields and detaches
 * the listener, and calling it twice throws.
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

public class CommonListActivity_ViewBinding implements Unbinder {
  private CommonListActivity target;

  private View llView;

  public CommonListActivity_ViewBinding(CommonListActivity target) {
    // The window's decor view is the search root, so the layout must already be set when this
    // constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  public CommonListActivity_ViewBinding(final CommonListActivity target, View source) {
    this.target = target;

    View view;
    // The return area is both the ll field and the click source. Keeping it in llView lets unbind
    // remove its listener after the field is cleared.
    view = Utils.findRequiredView(source, R.id.layout_common_list_llreturn, "field 'll' and method 'onViewClicked'");
    target.ll = Utils.castView(view, R.id.layout_common_list_llreturn, "field 'll'", LinearLayout.class);
    llView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvtitle = Utils.findRequiredViewAsType(source, R.id.layout_common_list_title_tv, "field 'tvtitle'", TextView.class);
    target.ivnodataimage = Utils.findRequiredViewAsType(source, R.id.publics_list_ivnodata, "field 'ivnodataimage'", ImageView.class);
    target.mAdView = Utils.findRequiredViewAsType(source, R.id.ad_view, "field 'mAdView'", ImageCycleView.class);
    target.listview = Utils.findRequiredViewAsType(source, R.id.publics_list_listview, "field 'listview'", PullToRefreshListView.class);
  }

  @Override
  public void unbind() {
    CommonListActivity target = this.target;
    // target is nulled before the fields, so a repeated call fails here and does not touch views
    // that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll = null;
    target.tvtitle = null;
    target.ivnodataimage = null;
    target.mAdView = null;
    target.listview = null;

    llView.setOnClickListener(null);
    llView = null;
  }
}
