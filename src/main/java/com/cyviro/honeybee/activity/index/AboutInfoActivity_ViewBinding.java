/*
 * Connects AboutInfoActivity's layout views to its fields and sends taps on the return container
 * to onViewClicked, and unbind reverses both. Each lookup is required: a missing id or a wrong
 * type stops binding with an error that quotes the field description. Only the return container is
 * clickable, so it alone is kept in llfinishView for unbind to detach.
 */
package com.cyviro.honeybee.activity.index;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyviro.honeybee.R;

public class AboutInfoActivity_ViewBinding implements Unbinder {
  private AboutInfoActivity target;

  private View llfinishView;

  /**
   * This form searches the activity's window decor view, so all five ids must exist in the
   * inflated layout.
   */
  public AboutInfoActivity_ViewBinding(AboutInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AboutInfoActivity_ViewBinding(final AboutInfoActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.about_tow_ll_return, "field 'llfinish' and method 'onViewClicked'");
    target.llfinish = Utils.castView(view, R.id.about_tow_ll_return, "field 'llfinish'", LinearLayout.class);
    llfinishView = view;
    // The debouncing listener drops rapid repeat taps before they reach onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.about_tow_title_tv, "field 'title'", TextView.class);
    target.img = Utils.findRequiredViewAsType(source, R.id.about_my_tow_iv1, "field 'img'", ImageView.class);
    target.tv1 = Utils.findRequiredViewAsType(source, R.id.about_my_tow_tv1, "field 'tv1'", TextView.class);
    target.tv2 = Utils.findRequiredViewAsType(source, R.id.about_my_tow_tv2, "field 'tv2'", TextView.class);
  }

  @Override
  public void unbind() {
    AboutInfoActivity target = this.target;
    // Nulling target first makes a second unbind throw instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llfinish = null;
    target.title = null;
    target.img = null;
    target.tv1 = null;
    target.tv2 = null;

    // Detaching the listener removes the view's reference to the activity through the anonymous
    // listener.
    llfinishView.setOnClickListener(null);
    llfinishView = null;
  }
}
