/*
 * Connects CardSaveActivityActivity's layout to its fields and click handler. The return area, the
 * submit button and the opinion_quanzi_tv control all forward clicks to onViewClicked through
 * debouncing listeners. The title and the input field are only looked up and cast. unbind clears
 * the fields and listeners and throws if it is called a second time.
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

public class CardSaveActivityActivity_ViewBinding implements Unbinder {
  private CardSaveActivityActivity target;

  private View llreturnClickView;

  private View btnClickView;

  private View quanziClickView;

  /**
   * Uses the decor view as the root, so it must run after setContentView.
   */
  public CardSaveActivityActivity_ViewBinding(CardSaveActivityActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CardSaveActivityActivity_ViewBinding(final CardSaveActivityActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.opinion_ll_return, "field 'llreturn' and method 'onViewClicked'");
    target.llreturn = Utils.castView(view, R.id.opinion_ll_return, "field 'llreturn'", LinearLayout.class);
    llreturnClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.opinion_title_tv, "field 'title'", TextView.class);
    target.et = Utils.findRequiredViewAsType(source, R.id.save_card_et, "field 'et'", EditText.class);
    view = Utils.findRequiredView(source, R.id.save_card_btn, "field 'btn' and method 'onViewClicked'");
    target.btn = Utils.castView(view, R.id.save_card_btn, "field 'btn'", Button.class);
    btnClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // This view gets a click listener but no field, so unbind only removes its listener.
    view = Utils.findRequiredView(source, R.id.opinion_quanzi_tv, "method 'onViewClicked'");
    quanziClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    CardSaveActivityActivity target = this.target;
    // Clearing target first makes a repeated unbind fail at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llreturn = null;
    target.title = null;
    target.et = null;
    target.btn = null;

    // The kept click views exist only so their listeners can be removed here.
    llreturnClickView.setOnClickListener(null);
    llreturnClickView = null;
    btnClickView.setOnClickListener(null);
    btnClickView = null;
    quanziClickView.setOnClickListener(null);
    quanziClickView = null;
  }
}
