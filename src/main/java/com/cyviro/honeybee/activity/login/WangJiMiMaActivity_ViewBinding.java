/*
 * Binds the activity's layout views to its fields and sends clicks on three of them to its single
 * onViewClicked handler; unbind undoes all of it. The constructor looks up each view by id under
 * the given root and casts it to the field's type, failing if a view is absent. The three
 * clickable views are also kept here so that unbind can detach their listeners later.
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

public class WangJiMiMaActivity_ViewBinding implements Unbinder {
  private WangJiMiMaActivity target;

  private View llView;
  private View tvView;
  private View btnView;

  public WangJiMiMaActivity_ViewBinding(WangJiMiMaActivity target) {
    // Uses the window's decor view as the root, so each lookup searches the whole activity window.
    this(target, target.getWindow().getDecorView());
  }

  public WangJiMiMaActivity_ViewBinding(final WangJiMiMaActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.wangji_ll_return, "field 'll' and method 'onViewClicked'");
    target.ll = Utils.castView(view, R.id.wangji_ll_return, "field 'll'", LinearLayout.class);
    llView = view;
    // The debouncing listener ignores a click that arrives before the previous one is handled, so
    // a double tap reaches onViewClicked once. All three views share this handler, which must tell
    // them apart by the view passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.et1 = Utils.findRequiredViewAsType(source, R.id.wangji_et1, "field 'et1'", EditText.class);
    target.et2 = Utils.findRequiredViewAsType(source, R.id.wangji_et2, "field 'et2'", EditText.class);
    target.et3 = Utils.findRequiredViewAsType(source, R.id.wangji_et3, "field 'et3'", EditText.class);
    target.et4 = Utils.findRequiredViewAsType(source, R.id.wangji_et4, "field 'et4'", EditText.class);
    view = Utils.findRequiredView(source, R.id.wangji_tv, "field 'tv' and method 'onViewClicked'");
    target.tv = Utils.castView(view, R.id.wangji_tv, "field 'tv'", TextView.class);
    tvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.wangji_btn, "field 'btn' and method 'onViewClicked'");
    target.btn = Utils.castView(view, R.id.wangji_btn, "field 'btn'", Button.class);
    btnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    WangJiMiMaActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a second unbind throws above instead of touching
    // views that are already null.
    this.target = null;

    target.ll = null;
    target.et1 = null;
    target.et2 = null;
    target.et3 = null;
    target.et4 = null;
    target.tv = null;
    target.btn = null;

    llView.setOnClickListener(null);
    llView = null;
    tvView.setOnClickListener(null);
    tvView = null;
    btnView.setOnClickListener(null);
    btnView = null;
  }
}
