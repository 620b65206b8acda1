/*
 * Binds FragmentTab6's views from its inflated layout and wires the share row's click to
 * onViewClicked; unbind reverses this and may run only once.
 */
package com.cyviro.honeybee.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.douban.rexxar.view.RexxarWebView;
import com.cyviro.honeybee.R;

public class FragmentTab6_ViewBinding implements Unbinder {
  private FragmentTab6 target;

  private View llrightView;

  public FragmentTab6_ViewBinding(final FragmentTab6 target, View source) {
    this.target = target;

    View view;
    // The findRequired calls throw if an id is missing, so the layout must contain all three
    // views.
    target.webview = Utils.findRequiredViewAsType(source, R.id.fragment7_webview, "field 'webview'", RexxarWebView.class);
    view = Utils.findRequiredView(source, R.id.common_llright, "field 'llright' and method 'onViewClicked'");
    target.llright = Utils.castView(view, R.id.common_llright, "field 'llright'", LinearLayout.class);
    llrightView = view;
    // DebouncingOnClickListener drops clicks arriving in quick succession before calling
    // onViewClicked.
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
    FragmentTab6 target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webview = null;
    target.llright = null;
    target.tvright = null;

    // The kept view reference is used to drop the listener, since target.llright is already null.
    llrightView.setOnClickListener(null);
    llrightView = null;
  }
}
