/*
 * Binds SaveMoneyCardActivity's return area, right title area, name field and save button from a
 * root view, and wires the three clickable views to onViewClicked. The one-argument constructor
 * takes the root from the activity window's decor view. unbind reverses all of this and may run
 * only once.
 */
package com.cyviro.honeybee.activity.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyviro.honeybee.R;

public class SaveMoneyCardActivity_ViewBinding implements Unbinder {
  private SaveMoneyCardActivity target;

  /**
   * These views are kept so unbind can detach their click listeners after the activity's fields
   * have been cleared.
   */
  private View llreturnView;
  private View llrightView;
  private View btnsaveView;

  public SaveMoneyCardActivity_ViewBinding(SaveMoneyCardActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SaveMoneyCardActivity_ViewBinding(final SaveMoneyCardActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws when the id is absent from the layout, and the message names the
    // field and method.
    view = Utils.findRequiredView(source, R.id.common_title_ll_return, "field 'llreturn' and method 'onViewClicked'");
    target.llreturn = Utils.castView(view, R.id.common_title_ll_return, "field 'llreturn'", LinearLayout.class);
    llreturnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.common_llright, "field 'llright' and method 'onViewClicked'");
    target.llright = Utils.castView(view, R.id.common_llright, "field 'llright'", LinearLayout.class);
    llrightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // The name field has no click handler, so it is found and typed in one call and no view is
    // stored for it.
    target.etname = Utils.findRequiredViewAsType(source, R.id.save_moneycard_et, "field 'etname'", EditText.class);
    view = Utils.findRequiredView(source, R.id.save_moneycard_btn, "field 'btnsave' and method 'onViewClicked'");
    target.btnsave = Utils.castView(view, R.id.save_moneycard_btn, "field 'btnsave'", Button.class);
    btnsaveView = view;
    // The save button gets the same debounced listener, so its taps reach onViewClicked, which
    // matches them against the ids it handles.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    SaveMoneyCardActivity target = this.target;
    // This guard makes a repeated unbind throw instead of clearing views that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llreturn = null;
    target.llright = null;
    target.etname = null;
    target.btnsave = null;

    llreturnView.setOnClickListener(null);
    llreturnView = null;
    llrightView.setOnClickListener(null);
    llrightView = null;
    btnsaveView.setOnClickListener(null);
    btnsaveView = null;
  }
}
