/*
 * Connects SearchListActivity's annotated fields and click handler to views found by id in its
 * layout. Each lookup requires the view to exist and to have the declared type. Both clickable
 * layouts send clicks to onViewClicked, which tells them apart by id. unbind clears the fields and
 * detaches the listeners, and can run only once.
 */
package com.ixleria.android.kooreader;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyviro.honeybee.R;

public class SearchListActivity_ViewBinding implements Unbinder {
  private SearchListActivity target;

  private View llClickView;

  private View llsearchClickView;

  public SearchListActivity_ViewBinding(SearchListActivity target) {
    // Uses the window's decor view as the search root, so it only works after setContentView,
    // which onCreate calls before binding.
    this(target, target.getWindow().getDecorView());
  }

  public SearchListActivity_ViewBinding(final SearchListActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.search_ll_return, "field 'll' and method 'onViewClicked'");
    target.ll = Utils.castView(view, R.id.search_ll_return, "field 'll'", LinearLayout.class);
    // Kept so unbind can detach the listener; llsearchClickView serves the same role.
    llClickView = view;
    // The debouncing listener suppresses rapid repeat taps, so one burst of clicks triggers only
    // one search or finish.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.listview = Utils.findRequiredViewAsType(source, R.id.search_listview, "field 'listview'", ListView.class);
    view = Utils.findRequiredView(source, R.id.search_ll_search, "field 'llsearch' and method 'onViewClicked'");
    target.llsearch = Utils.castView(view, R.id.search_ll_search, "field 'llsearch'", LinearLayout.class);
    llsearchClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.et = Utils.findRequiredViewAsType(source, R.id.search_et, "field 'et'", EditText.class);
  }

  @Override
  public void unbind() {
    SearchListActivity target = this.target;
    // A second call finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll = null;
    target.listview = null;
    target.llsearch = null;
    target.et = null;

    // Removing the listeners drops the views' references to the activity held through the
    // anonymous classes.
    llClickView.setOnClickListener(null);
    llClickView = null;
    llsearchClickView.setOnClickListener(null);
    llsearchClickView = null;
  }
}
