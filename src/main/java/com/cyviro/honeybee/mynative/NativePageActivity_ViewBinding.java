/*
 * Connects NativePageActivity's tvtitle and webview fields to their views by id, searching the
 * window's decor view when no source view is given; unbind clears the fields again.
 */
package com.cyviro.honeybee.mynative;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyviro.honeybee.R;

public class NativePageActivity_ViewBinding implements Unbinder {
  private NativePageActivity target;

  public NativePageActivity_ViewBinding(NativePageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public NativePageActivity_ViewBinding(NativePageActivity target, View source) {
    this.target = target;

    target.tvtitle = Utils.findRequiredViewAsType(source, R.id.native_layout_tvtitle, "field 'tvtitle'", TextView.class);
    target.webview = Utils.findRequiredViewAsType(source, R.id.native_layout_webview, "field 'webview'", WebView.class);
  }

  @Override
  public void unbind() {
    NativePageActivity target = this.target;
    // Because target is nulled on the first call, a second unbind throws instead of silently
    // passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvtitle = null;
    target.webview = null;
  }
}
