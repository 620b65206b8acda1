/*
 * Binds the fragment's annotated view fields to views in its inflated layout and routes clicks on
 * the right-hand header area to onViewClicked. unbind reverses this once, clearing the fields and
 * the click listener.
 */
package com.cyviro.honeybee.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cyviro.honeybee.R;
import com.yyydjk.library.DropDownMenu;

public class FragmentTab5_ViewBinding implements Unbinder {
  private FragmentTab5 target;

  private View llrightView;

  public FragmentTab5_ViewBinding(final FragmentTab5 target, View source) {
    this.target = target;

    target.mDropDownMenu = Utils.findRequiredViewAsType(source, R.id.dropDownMenu, "field 'mDropDownMenu'", DropDownMenu.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.perihery_title_tv, "field 'title'", TextView.class);
    target.listview = Utils.findRequiredViewAsType(source, R.id.publics_list_listview, "field 'listview'", PullToRefreshListView.class);
    View view;
    // A single lookup serves both the llright field and the click handler, and the view is kept so
    // unbind can remove the listener.
    view = Utils.findRequiredView(source, R.id.common_llright, "field 'llright' and method 'onViewClicked'");
    target.llright = Utils.castView(view, R.id.common_llright, "field 'llright'", LinearLayout.class);
    llrightView = view;
    // DebouncingOnClickListener drops repeated clicks that arrive before the first one has been
    // handled, so a double tap does not open the page twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvright = Utils.findRequiredViewAsType(source, R.id.common_tv_right, "field 'tvright'", TextView.class);
  }

  @Override
  public void unbind() {
    FragmentTab5 target = this.target;
    // A second unbind call fails, because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDropDownMenu = null;
    target.title = null;
    target.listview = null;
    target.llright = null;
    target.tvright = null;

    // Removing the listener stops the view from keeping the fragment reachable through the
    // anonymous click handler.
    llrightView.setOnClickListener(null);
    llrightView = null;
  }
}
