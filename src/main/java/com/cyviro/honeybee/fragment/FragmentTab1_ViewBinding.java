/*
 * Binds FragmentTab1's webview field to the fragment1_webview view in the inflated layout, and
 * clears it on unbind.
 */
package com.cyviro.honeybee.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.douban.rexxar.view.RexxarWebView;
import com.cyviro.honeybee.R;

public class FragmentTab1_ViewBinding implements Unbinder {
  private FragmentTab1 target;

  public FragmentTab1_ViewBinding(FragmentTab1 target, View source) {
    this.target = target;

    target.webview = Utils.findRequiredViewAsType(source, R.id.fragment1_webview, "field 'webview'", RexxarWebView.class);
  }

  @Override
  public void unbind() {
    FragmentTab1 target = this.target;
    // Unbinding twice throws, because the first call already dropped the target.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.webview = null;
  }
}
