/*
 * Sets TestWebUIActivity's webview field from the R.id.webView view on bind and clears it on
 * unbind. A second unbind throws IllegalStateException because target was already set to null.
 */
package com.cyviro.honeybee.activity.test;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.douban.rexxar.view.RexxarWebView;
import com.cyviro.honeybee.R;

public class TestWebUIActivity_ViewBinding implements Unbinder {
  private TestWebUIActivity target;

  public TestWebUIActivity_ViewBinding(TestWebUIActivity target) {
    // Uses the window's decor view, so the content view must be set before this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  public TestWebUIActivity_ViewBinding(TestWebUIActivity target, View source) {
    this.target = target;

    target.webview = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webview'", RexxarWebView.class);
  }

  @Override
  public void unbind() {
    TestWebUIActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webview = null;
  }
}
