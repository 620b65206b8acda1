/*
 * Binds FragmentMemory1's views. The constructor finds the image and list views by id in the
 * inflated layout and fails if either is missing or has another type. unbind clears both fields
 * and the target.
 */
package com.cyviro.honeybee.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cyviro.honeybee.R;

public class FragmentMemory1_ViewBinding implements Unbinder {
  private FragmentMemory1 target;

  public FragmentMemory1_ViewBinding(FragmentMemory1 target, View source) {
    this.target = target;

    target.image = Utils.findRequiredViewAsType(source, R.id.list_ivnodata, "field 'image'", ImageView.class);
    target.listview = Utils.findRequiredViewAsType(source, R.id.fragment_memory_tab1, "field 'listview'", PullToRefreshListView.class);
  }

  @Override
  public void unbind() {
    FragmentMemory1 target = this.target;
    // Clearing target on the first call makes a second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.listview = null;
  }
}
