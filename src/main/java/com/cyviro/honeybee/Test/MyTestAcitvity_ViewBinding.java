/*
 * Connects the test activity's annotated fields and click method to its views, implementing
 * ButterKnife's Unbinder. The constructor looks up each id under a root view, stores the results
 * in the activity's fields, and gives each button a debounced listener that forwards to
 * onViewClicked. It keeps those button views so unbind can later detach the listeners and null the
 * fields; unbind may run only once per instance.
 */
package com.cyviro.honeybee.Test;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyviro.honeybee.R;

public class MyTestAcitvity_ViewBinding implements Unbinder {
  private MyTestAcitvity target;

  /**
   * Kept only so unbind can clear the listeners set in the constructor; the activity's own fields
   * are cleared separately.
   */
  private View button1ClickView;
  private View button2ClickView;
  private View button3ClickView;
  private View button4ClickView;

  /**
   * Uses the window's decor view as the search root, so any view in the activity's content can be
   * found.
   */
  public MyTestAcitvity_ViewBinding(MyTestAcitvity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MyTestAcitvity_ViewBinding(final MyTestAcitvity target, View source) {
    this.target = target;

    View view;
    // The findRequired helpers throw when an id is absent or of the wrong type, and the quoted
    // string names the field in that error.
    target.imageFragment1 = Utils.findRequiredViewAsType(source, R.id.image_fragment1, "field 'imageFragment1'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.button_fragment1, "field 'buttonFragment1' and method 'onViewClicked'");
    target.buttonFragment1 = Utils.castView(view, R.id.button_fragment1, "field 'buttonFragment1'", Button.class);
    button1ClickView = view;
    // Debounced, so a click arriving while an earlier one is still being handled is ignored; all
    // four buttons share the same onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_fragment2, "field 'buttonFragment2' and method 'onViewClicked'");
    target.buttonFragment2 = Utils.castView(view, R.id.button_fragment2, "field 'buttonFragment2'", Button.class);
    button2ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_fragment3, "field 'buttonFragment3' and method 'onViewClicked'");
    target.buttonFragment3 = Utils.castView(view, R.id.button_fragment3, "field 'buttonFragment3'", Button.class);
    button3ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_fragment4, "field 'buttonFragment4' and method 'onViewClicked'");
    target.buttonFragment4 = Utils.castView(view, R.id.button_fragment4, "field 'buttonFragment4'", Button.class);
    button4ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    MyTestAcitvity target = this.target;
    // Nulling target first makes a second unbind call fail on this check instead of touching
    // fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageFragment1 = null;
    target.buttonFragment1 = null;
    target.buttonFragment2 = null;
    target.buttonFragment3 = null;
    target.buttonFragment4 = null;

    button1ClickView.setOnClickListener(null);
    button1ClickView = null;
    button2ClickView.setOnClickListener(null);
    button2ClickView = null;
    button3ClickView.setOnClickListener(null);
    button3ClickView = null;
    button4ClickView.setOnClickListener(null);
    button4ClickView = null;
  }
}
