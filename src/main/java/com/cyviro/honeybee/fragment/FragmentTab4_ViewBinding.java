/*
 * Wires FragmentTab4's views: the constructor finds the web view, the header button and its label
 * by id, and routes clicks on the button to onViewClicked through a debouncing listener. unbind
 * nulls those fields and removes the listener, and it may run only once.
 */
package com.cyviro.honeybee.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.douban.rexxar.view.RexxarWebView;
import com.cyviro.honeybee.R;

public class FragmentTab4_ViewBinding implements Unbinder {
    private FragmentTab4 target;

    /**
     * Kept so unbind can detach the click listener after the fragment's own field has been nulled.
     */
    private View llrightView;

    public FragmentTab4_ViewBinding(final FragmentTab4 target, View source) {
        this.target = target;

        target.webview = Utils.findRequiredViewAsType(source, R.id.fragment6_webview, "field 'webview'", RexxarWebView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.common_llright, "field 'llright' and method 'onViewClicked'");
        target.llright = Utils.castView(view, R.id.common_llright, "field 'llright'", LinearLayout.class);
        llrightView = view;
        // DebouncingOnClickListener ignores clicks that follow one another in quick succession, so
        // a double tap dispatches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.tvright = Utils.findRequiredViewAsType(source, R.id.common_tv_right, "field 'tvright'", TextView.class);
    }

    @Override
    public void unbind() {
        FragmentTab4 target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.webview = null;
        target.llright = null;
        target.tvright = null;

        llrightView.setOnClickListener(null);
        llrightView = null;
    }
}
