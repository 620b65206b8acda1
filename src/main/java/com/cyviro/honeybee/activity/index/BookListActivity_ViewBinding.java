/*
 * Connects BookListActivity to its layout. It looks up the dropdown, title, list, right header
 * area and right text view by id and assigns them to the activity's fields. It also sends clicks
 * on the right header area and the return button to onViewClicked through debouncing listeners.
 * The single-argument constructor searches the window's decor view, so the content view must
 * already be set. unbind clears the fields and both listeners, and it may run only once.
 */
package com.cyviro.honeybee.activity.index;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cyviro.honeybee.R;
import com.yyydjk.library.DropDownMenu;

public class BookListActivity_ViewBinding implements Unbinder {
  private BookListActivity target;

  private View llrightView;

  private View returnView;

  public BookListActivity_ViewBinding(BookListActivity target) {
    // Searching from the decor view finds any view in the window's hierarchy. A required id that
    // is absent makes the lookup throw instead of leaving a null field.
    this(target, target.getWindow().getDecorView());
  }

  public BookListActivity_ViewBinding(final BookListActivity target, View source) {
    this.target = target;

    View view;
    target.mDropDownMenu = Utils.findRequiredViewAsType(source, R.id.dropDownMenu, "field 'mDropDownMenu'", DropDownMenu.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.perihery_title_tv, "field 'title'", TextView.class);
    target.listview = Utils.findRequiredViewAsType(source, R.id.publics_list_listview, "field 'listview'", PullToRefreshListView.class);
    // The same view serves as the llright field and as a click source. It is kept in llrightView
    // so that unbind can detach its listener.
    view = Utils.findRequiredView(source, R.id.common_llright, "field 'llright' and method 'onViewClicked'");
    target.llright = Utils.castView(view, R.id.common_llright, "field 'llright'", LinearLayout.class);
    llrightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvright = Utils.findRequiredViewAsType(source, R.id.common_tv_right, "field 'tvright'", TextView.class);
    // The return button is bound only for clicks and is not stored in a field, so returnView is
    // the only reference unbind has to it.
    view = Utils.findRequiredView(source, R.id.waimai_title_ll_return, "method 'onViewClicked'");
    returnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    BookListActivity target = this.target;
    // A second unbind throws, because target was set to null by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDropDownMenu = null;
    target.title = null;
    target.listview = null;
    target.llright = null;
    target.tvright = null;

    llrightView.setOnClickListener(null);
    llrightView = null;
    returnView.setOnClickListener(null);
    returnView = null;
  }
}
