/*
 * Binds FragmentTab2's image and listview fields to views found by id in the inflated layout, and
 * nulls them on unbind, so the fragment holds no destroyed views.
 */
package com.cyviro.honeybee.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cyviro.honeybee.R;

public class FragmentTab2_ViewBinding implements Unbinder {
  private FragmentTab2 target;

  public FragmentTab2_ViewBinding(FragmentTab2 target, View source) {
    this.target = target;

    target.image = Utils.findRequiredViewAsType(source, R.id.list_ivnodata, "field 'image'", ImageView.class);
    target.listview = Utils.findRequiredViewAsType(source, R.id.fragment_tab2_listview, "field 'listview'", PullToRefreshListView.class);
  }

  @Override
  public void unbind() {
    FragmentTab2 target = this.target;
    // A repeated unbind throws, because the first one already set target to null.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.image = null;
    target.listview = null;
  }
}
