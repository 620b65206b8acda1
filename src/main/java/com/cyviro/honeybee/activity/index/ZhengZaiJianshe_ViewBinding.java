/*
 * Binds ZhengZaiJianshe's return bar and title text to their fields by id. Return-bar taps go to
 * onViewClicked through a listener that ignores repeated quick clicks. The one-argument
 * constructor searches the window's decor view, so setContentView must come first, as it does in
 * onCreate. unbind nulls the fields and removes the click listener, and it throws if called a
 * second time.
 */
package com.cyviro.honeybee.activity.index;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyviro.honeybee.R;

public class ZhengZaiJianshe_ViewBinding implements Unbinder {
  private ZhengZaiJianshe target;

  private View llReturnView;

  public ZhengZaiJianshe_ViewBinding(ZhengZaiJianshe target) {
    this(target, target.getWindow().getDecorView());
  }

  public ZhengZaiJianshe_ViewBinding(final ZhengZaiJianshe target, View source) {
    this.target = target;

    View view;
    // The description names both the field and the click method, so the error for a missing view
    // points at both.
    view = Utils.findRequiredView(source, R.id.wuye_title_ll_return, "field 'll' and method 'onViewClicked'");
    target.ll = Utils.castView(view, R.id.wuye_title_ll_return, "field 'll'", LinearLayout.class);
    llReturnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.wuye_title_tv, "field 'title'", TextView.class);
  }

  @Override
  public void unbind() {
    ZhengZaiJianshe target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll = null;
    target.title = null;

    llReturnView.setOnClickListener(null);
    llReturnView = null;
  }
}
