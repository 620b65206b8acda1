/*
 * Binds a ZhiBoActivity's views and click handling. The constructor looks up a return row, a title
 * text and two buttons by id and stores them in the activity's fields. Clicks on the row and on
 * both buttons go to the activity's single onViewClicked method through debouncing listeners.
 * unbind undoes all of this in one pass, and the three click-view fields exist so it can detach
 * those listeners.
 */
package com.cyviro.honeybee.activity.streaming;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyviro.honeybee.R;

public class ZhiBoActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a second unbind finds null and throws.
   */
  private ZhiBoActivity target;

  private View llClickView;

  private View btn1ClickView;

  private View btn2ClickView;

  public ZhiBoActivity_ViewBinding(ZhiBoActivity target) {
    // Searches the whole window's decor view, so the activity's content view must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public ZhiBoActivity_ViewBinding(final ZhiBoActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, and the description string names the field and
    // method for that error message.
    view = Utils.findRequiredView(source, R.id.wuye_title_ll_return, "field 'll' and method 'onViewClicked'");
    target.ll = Utils.castView(view, R.id.wuye_title_ll_return, "field 'll'", LinearLayout.class);
    llClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The title gets no click listener, so unlike the other three views no field keeps it for
    // unbind.
    target.title = Utils.findRequiredViewAsType(source, R.id.wuye_title_tv, "field 'title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.zhibo_btn1, "field 'btn1' and method 'onViewClicked'");
    target.btn1 = Utils.castView(view, R.id.zhibo_btn1, "field 'btn1'", Button.class);
    btn1ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.zhibo_btn2, "field 'btn2' and method 'onViewClicked'");
    target.btn2 = Utils.castView(view, R.id.zhibo_btn2, "field 'btn2'", Button.class);
    btn2ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ZhiBoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll = null;
    target.title = null;
    target.btn1 = null;
    target.btn2 = null;

    // Removing the listeners drops the anonymous listeners, which each hold a reference to the
    // activity.
    llClickView.setOnClickListener(null);
    llClickView = null;
    btn1ClickView.setOnClickListener(null);
    btn1ClickView = null;
    btn2ClickView.setOnClickListener(null);
    btn2ClickView = null;
  }
}
