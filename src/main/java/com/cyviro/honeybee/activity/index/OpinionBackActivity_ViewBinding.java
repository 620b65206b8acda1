/*
 * Connects OpinionBackActivity's annotated fields and click handler to its views. The constructor
 * finds each view by id in the given root, casts it to the field's type and assigns it; the return
 * row and the quanzi text view also get debouncing click listeners that both call onViewClicked,
 * which tells them apart by id. unbind clears the fields and listeners and may run only once,
 * since a second call throws.
 */
package com.cyviro.honeybee.activity.index;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyviro.honeybee.R;

public class OpinionBackActivity_ViewBinding implements Unbinder {
  private OpinionBackActivity target;

  private View llreturnClickView;
  private View quanziClickView;

  public OpinionBackActivity_ViewBinding(OpinionBackActivity target) {
    // Without an explicit root, views are looked up in the activity window's decor view, so
    // setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  public OpinionBackActivity_ViewBinding(final OpinionBackActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup throws when the id is absent, using the quoted description to name the
    // field and method.
    view = Utils.findRequiredView(source, R.id.opinion_ll_return, "field 'llreturn' and method 'onViewClicked'");
    target.llreturn = Utils.castView(view, R.id.opinion_ll_return, "field 'llreturn'", LinearLayout.class);
    // Kept so unbind can detach the listener from the same view.
    llreturnClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.opinion_title_tv, "field 'title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.opinion_quanzi_tv, "field 'tv' and method 'onViewClicked'");
    target.tv = Utils.castView(view, R.id.opinion_quanzi_tv, "field 'tv'", TextView.class);
    quanziClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.et = Utils.findRequiredViewAsType(source, R.id.opinion_new_list_et, "field 'et'", EditText.class);
  }

  @Override
  public void unbind() {
    OpinionBackActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated unbind hit the exception above instead of touching
    // fields already cleared.
    this.target = null;

    target.llreturn = null;
    target.title = null;
    target.tv = null;
    target.et = null;

    llreturnClickView.setOnClickListener(null);
    llreturnClickView = null;
    quanziClickView.setOnClickListener(null);
    quanziClickView = null;
  }
}
