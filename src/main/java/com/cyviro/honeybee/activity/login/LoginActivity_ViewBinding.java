/*
 * Connects LoginActivity to its layout. It looks up each required view under source, fills the
 * activity's widget fields, and routes clicks from six views to onViewClicked through
 * DebouncingOnClickListener. The clickable views are kept in fields so that unbind can detach
 * their listeners. unbind runs once and clears both the activity's fields and its own references.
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

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View loginBtnView;
  private View zhuceView;
  private View wangjimimaView;
  private View loginWxView;
  private View loginQqView;
  private View loginWbView;

  public LoginActivity_ViewBinding(LoginActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has the wrong type; the text
    // names the field in that error.
    target.llreturn = Utils.findRequiredViewAsType(source, R.id.common_title_ll_return, "field 'llreturn'", LinearLayout.class);
    target.etname = Utils.findRequiredViewAsType(source, R.id.login_etid, "field 'etname'", EditText.class);
    target.etpwd = Utils.findRequiredViewAsType(source, R.id.login_etpwd, "field 'etpwd'", EditText.class);
    // login_btn is looked up once and serves as both the login field and a click source.
    view = Utils.findRequiredView(source, R.id.login_btn, "field 'login' and method 'onViewClicked'");
    target.login = Utils.castView(view, R.id.login_btn, "field 'login'", Button.class);
    loginBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_zhuce, "field 'zhuce' and method 'onViewClicked'");
    target.zhuce = Utils.castView(view, R.id.login_zhuce, "field 'zhuce'", TextView.class);
    zhuceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_wangjimima, "field 'wangjimima' and method 'onViewClicked'");
    target.wangjimima = Utils.castView(view, R.id.login_wangjimima, "field 'wangjimima'", TextView.class);
    wangjimimaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The three platform buttons only take clicks; the activity has no fields for them.
    view = Utils.findRequiredView(source, R.id.login_wx, "method 'onViewClicked'");
    loginWxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_qq, "method 'onViewClicked'");
    loginQqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_wb, "method 'onViewClicked'");
    loginWbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // A second call throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llreturn = null;
    target.etname = null;
    target.etpwd = null;
    target.login = null;
    target.zhuce = null;
    target.wangjimima = null;

    // Removing the listeners stops these views from calling back into the activity after
    // unbinding.
    loginBtnView.setOnClickListener(null);
    loginBtnView = null;
    zhuceView.setOnClickListener(null);
    zhuceView = null;
    wangjimimaView.setOnClickListener(null);
    wangjimimaView = null;
    loginWxView.setOnClickListener(null);
    loginWxView = null;
    loginQqView.setOnClickListener(null);
    loginQqView = null;
    loginWbView.setOnClickListener(null);
    loginWbView = null;
  }
}
