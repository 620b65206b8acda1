/*
 * Binds and clears FragmentTab3's web view field. The constructor finds the view by id and assigns
 * it, and unbind nulls both that field and its own target, so a second unbind throws.
 */
package com.cyviro.honeybee.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.douban.rexxar.view.RexxarWebView;
import com.cyviro.honeybee.R;

public class FragmentTab3_ViewBinding implements Unbinder {
    private FragmentTab3 target;

    public FragmentTab3_ViewBinding(FragmentTab3 target, View source) {
        this.target = target;

        target.webview = Utils.findRequiredViewAsType(source, R.id.fragment4_webview, "field 'webview'", RexxarWebView.class);
    }

    @Override
    public void unbind() {
        FragmentTab3 target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.webview = null;
    }
}
