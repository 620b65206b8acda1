/*
 * Binds LoginTwoActivity's views. Only login_btn gets a debounced click listener that forwards to
 * onViewClicked; zhuce and wangjimima are looked up as plain fields without handlers. unbind sets
 * the activity's six fields to null, removes the listener, and throws if called twice.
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

public class LoginTwoActivity_ViewBinding implements Unbinder {
  private LoginTwoActivity target;

  private View loginBtnView;

  public LoginTwoActivity_ViewBinding(LoginTwoActivity target) {
    // The decor view is the lookup root, so the layout must be set before this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  public LoginTwoActivity_ViewBinding(final LoginTwoActivity target, View source) {
    this.target = target;

    View view;
    target.llreturn = Utils.findRequiredViewAsType(source, R.id.common_title_ll_return, "field 'llreturn'", LinearLayout.class);
    target.etname = Utils.findRequiredViewAsType(source, R.id.login_etid, "field 'etname'", EditText.class);
    target.etpwd = Utils.findRequiredViewAsType(source, R.id.login_etpwd, "field 'etpwd'", EditText.class);
    view = Utils.findRequiredView(source, R.id.login_btn, "field 'login' and method 'onViewClicked'");
    target.login = Utils.castView(view, R.id.login_btn, "field 'login'", Button.class);
    loginBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These lookups still throw if layout_login2 lacks the ids, even though the views take no
    // clicks.
    target.zhuce = Utils.findRequiredViewAsType(source, R.id.login_zhuce, "field 'zhuce'", TextView.class);
    target.wangjimima = Utils.findRequiredViewAsType(source, R.id.login_wangjimima, "field 'wangjimima'", TextView.class);
  }

  @Override
  public void unbind() {
    LoginTwoActivity target = this.target;
    // The first unbind sets target to null, which makes any later call fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llreturn = null;
    target.etname = null;
    target.etpwd = null;
    target.login = null;
    target.zhuce = null;
    target.wangjimima = null;

    loginBtnView.setOnClickListener(null);
    loginBtnView = null;
  }
}
