/*
 * Fills ArticleActivity's four view fields from the layout by resource id and clears them on
 * unbind. No click listeners are attached here; the activity sets its own listener on the return
 * container after binding. Each lookup is required, so a missing id or a wrong type stops binding
 * with an error naming the field.
 */
package com.cyviro.honeybee.activity.index;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cyviro.honeybee.R;

public class ArticleActivity_ViewBinding implements Unbinder {
  private ArticleActivity target;

  /**
   * This form searches the activity's window decor view, so all four ids must be in the inflated
   * layout.
   */
  public ArticleActivity_ViewBinding(ArticleActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ArticleActivity_ViewBinding(ArticleActivity target, View source) {
    this.target = target;

    target.ll = Utils.findRequiredViewAsType(source, R.id.layout_common_list_llreturn, "field 'll'", LinearLayout.class);
    target.tvtitle = Utils.findRequiredViewAsType(source, R.id.layout_common_list_title_tv, "field 'tvtitle'", TextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.list_ivnodata, "field 'image'", ImageView.class);
    target.listview = Utils.findRequiredViewAsType(source, R.id.fragment_tab2_listview, "field 'listview'", PullToRefreshListView.class);
  }

  @Override
  public void unbind() {
    ArticleActivity target = this.target;
    // Nulling target first makes a second unbind throw rather than clear the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll = null;
    target.tvtitle = null;
    target.image = null;
    target.listview = null;
  }
}
