/*
 * Connects RegisterActivity's fields to views found under a given root. It routes clicks on the
 * return area, send-code label, submit button and text label to the activity's onViewClicked. The
 * one-argument constructor uses the activity window's decor view as the root. unbind clears every
 * field and listener and may be called only once.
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

public class RegisterActivity_ViewBinding implements Unbinder {
  private RegisterActivity target;

  /**
   * The clickable views are kept here so unbind can still remove their listeners after the
   * activity's own fields have been set to null.
   */
  private View llReturnView;
  private View tvView;
  private View btnView;
  private View tvtextView;

  public RegisterActivity_ViewBinding(RegisterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an exception naming the field and method when the id is missing, so
    // a layout without any of these ids cannot be bound.
    view = Utils.findRequiredView(source, R.id.zhuce_ll_return, "field 'll' and method 'onViewClicked'");
    target.ll = Utils.castView(view, R.id.zhuce_ll_return, "field 'll'", LinearLayout.class);
    llReturnView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has run the reset it
    // posts after each accepted click, so a fast double tap reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // The edit fields get no listener, so each is looked up and cast in a single call and no view
    // is stored for them.
    target.et1 = Utils.findRequiredViewAsType(source, R.id.zhuce_et1, "field 'et1'", EditText.class);
    target.et2 = Utils.findRequiredViewAsType(source, R.id.zhuce_et2, "field 'et2'", EditText.class);
    target.et3 = Utils.findRequiredViewAsType(source, R.id.zhuce_et3, "field 'et3'", EditText.class);
    target.et4 = Utils.findRequiredViewAsType(source, R.id.zhuce_et4, "field 'et4'", EditText.class);
    view = Utils.findRequiredView(source, R.id.zhuce_tv, "field 'tv' and method 'onViewClicked'");
    target.tv = Utils.castView(view, R.id.zhuce_tv, "field 'tv'", TextView.class);
    tvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.zhuce_btn, "field 'btn' and method 'onViewClicked'");
    target.btn = Utils.castView(view, R.id.zhuce_btn, "field 'btn'", Button.class);
    btnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.register_text_tv, "field 'tvtext' and method 'onViewClicked'");
    target.tvtext = Utils.castView(view, R.id.register_text_tv, "field 'tvtext'", TextView.class);
    tvtextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    RegisterActivity target = this.target;
    // A second unbind finds target already null and throws instead of silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll = null;
    target.et1 = null;
    target.et2 = null;
    target.et3 = null;
    target.et4 = null;
    target.tv = null;
    target.btn = null;
    target.tvtext = null;

    // Listeners are removed through the stored views rather than the activity fields, because
    // those fields were just set to null.
    llReturnView.setOnClickListener(null);
    llReturnView = null;
    tvView.setOnClickListener(null);
    tvView = null;
    btnView.setOnClickListener(null);
    btnView = null;
    tvtextView.setOnClickListener(null);
    tvtextView = null;
  }
}
