/*
 * Connects HealthListActivity to its layout. It assigns the return area, title text, no-data image
 * and pull-to-refresh list to the activity's fields, and sends return-area clicks to onViewClicked
 * through a debouncing listener. unbind clears the fields and detaches the listener, and a second
 * call throws.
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

public class HealthListActivity_ViewBinding implements Unbinder {
  private HealthListActivity target;

  private View llView;

  public HealthListActivity_ViewBinding(HealthListActivity target) {
    // Lookups start from the window's decor view, so this constructor depends on setContentView
    // having already run.
    this(target, target.getWindow().getDecorView());
  }

  public HealthListActivity_ViewBinding(final HealthListActivity target, View source) {
    this.target = target;

    View view;
    // The return area fills the ll field and is also kept in llView, so unbind can still reach it
    // to remove the click listener.
    view = Utils.findRequiredView(source, R.id.news_news_ll_return, "field 'll' and method 'onViewClicked'");
    target.ll = Utils.castView(view, R.id.news_news_ll_return, "field 'll'", LinearLayout.class);
    llView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.news_news_ll_title, "field 'title'", TextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.publics_list_ivnodata, "field 'image'", ImageView.class);
    target.listview = Utils.findRequiredViewAsType(source, R.id.publics_list_listview, "field 'listview'", PullToRefreshListView.class);
  }

  @Override
  public void unbind() {
    HealthListActivity target = this.target;
    // target acts as the bound/unbound flag, and it is cleared before any field is nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll = null;
    target.title = null;
    target.image = null;
    target.listview = null;

    llView.setOnClickListener(null);
    llView = null;
  }
}
