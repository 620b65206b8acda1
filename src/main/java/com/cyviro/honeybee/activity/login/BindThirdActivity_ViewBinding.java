/*
 * Connects BindThirdActivity's layout to its fields and click handler. Each required view is found
 * in the source view and cast into its field. Clicks on the return area, the code label and the
 * submit button all go to onViewClicked, which tells them apart by view id. unbind reverses this
 * and can run only once per binding.
 */
package com.cyviro.honeybee.activity.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyviro.honeybee.R;

public class BindThirdActivity_ViewBinding implements Unbinder {
  private BindThirdActivity target;

  private View llClickView;

  private View tvClickView;

  private View btnClickView;

  /**
   * Uses the window's decor view as the root, so it must run after setContentView, as onCreate
   * does through ButterKnife.bind.
   */
  public BindThirdActivity_ViewBinding(BindThirdActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BindThirdActivity_ViewBinding(final BindThirdActivity target, View source) {
    this.target = target;

    View view;
    // The description text is used only in the error raised when a required view is missing from
    // the layout.
    view = Utils.findRequiredView(source, R.id.bind_third_llreturn, "field 'll' and method 'onViewClicked'");
    target.ll = Utils.castView(view, R.id.bind_third_llreturn, "field 'll'", LinearLayout.class);
    llClickView = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so one tap on a control triggers
    // onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // et1 and et2 have no click handler, so they are only looked up and cast.
    target.et1 = Utils.findRequiredViewAsType(source, R.id.bindthird_etphone, "field 'et1'", EditText.class);
    target.et2 = Utils.findRequiredViewAsType(source, R.id.bindthird_etcode, "field 'et2'", EditText.class);
    view = Utils.findRequiredView(source, R.id.bindthird_tvcode, "field 'tv' and method 'onViewClicked'");
    target.tv = Utils.castView(view, R.id.bindthird_tvcode, "field 'tv'", TextView.class);
    tvClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvtitle = Utils.findRequiredViewAsType(source, R.id.bind_third_tvtitle, "field 'tvtitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bind_third_btn, "field 'btn' and method 'onViewClicked'");
    target.btn = Utils.castView(view, R.id.bind_third_btn, "field 'btn'", Button.class);
    btnClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    BindThirdActivity target = this.target;
    // The target is cleared on the first call, so a second unbind throws instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll = null;
    target.et1 = null;
    target.et2 = null;
    target.tv = null;
    target.tvtitle = null;
    target.btn = null;

    // The click views are kept only so their listeners can be removed here; each is nulled after
    // its listener is cleared.
    llClickView.setOnClickListener(null);
    llClickView = null;
    tvClickView.setOnClickListener(null);
    tvClickView = null;
    btnClickView.setOnClickListener(null);
    btnClickView = null;
  }
}
