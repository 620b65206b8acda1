/*
 * Binds CommonWebActivity's views to its fields and sends taps on the return and right-hand
 * containers to the activity's onViewClicked. The constructor looks up each view by resource id
 * inside the source view and casts it to the field's type. The two clickable views are also kept
 * in fields here, so that unbind can detach their listeners later. unbind clears every field it
 * set, and it may run only once: a second call throws because target is already null.
 */
package com.cyviro.honeybee.activity.container;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.douban.rexxar.view.RexxarWebView;
import com.cyviro.honeybee.R;

public class CommonWebActivity_ViewBinding implements Unbinder {
  private CommonWebActivity target;

  /**
   * Kept only so that unbind can remove the click listener installed in the constructor.
   */
  private View llreturnView;

  private View llrightView;

  /**
   * This form searches the activity's whole window decor view, so every id below must exist
   * somewhere in the activity's layout.
   */
  public CommonWebActivity_ViewBinding(CommonWebActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CommonWebActivity_ViewBinding(final CommonWebActivity target, View source) {
    this.target = target;

    View view;
    target.tvright = Utils.findRequiredViewAsType(source, R.id.common_tv_right, "field 'tvright'", TextView.class);
    view = Utils.findRequiredView(source, R.id.common_title_ll_return, "field 'llreturn' and method 'onViewClicked'");
    target.llreturn = Utils.castView(view, R.id.common_title_ll_return, "field 'llreturn'", LinearLayout.class);
    llreturnView = view;
    // The debouncing listener ignores rapid repeat taps. Both containers call the same
    // onViewClicked, which has to tell them apart by the view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.common_llright, "field 'llright' and method 'onViewClicked'");
    target.llright = Utils.castView(view, R.id.common_llright, "field 'llright'", LinearLayout.class);
    llrightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvtitle = Utils.findRequiredViewAsType(source, R.id.common_title_tv, "field 'tvtitle'", TextView.class);
    target.webview = Utils.findRequiredViewAsType(source, R.id.fragment1_webview, "field 'webview'", RexxarWebView.class);
    target.rltop = Utils.findRequiredViewAsType(source, R.id.commwebview_rltop, "field 'rltop'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    CommonWebActivity target = this.target;
    // Clearing target before the fields means a repeated unbind fails at once rather than clearing
    // an activity twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvright = null;
    target.llreturn = null;
    target.llright = null;
    target.tvtitle = null;
    target.webview = null;
    target.rltop = null;

    // Removing the listeners drops each view's reference to the activity through the anonymous
    // listener.
    llreturnView.setOnClickListener(null);
    llreturnView = null;
    llrightView.setOnClickListener(null);
    llrightView = null;
  }
}
