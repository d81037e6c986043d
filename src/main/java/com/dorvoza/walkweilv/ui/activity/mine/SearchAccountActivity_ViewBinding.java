/*
 * Attaches SearchAccountActivity's three view fields to the views with matching ids and sends
 * clicks on back_txt to the activity's Onclick. Binding happens in the constructor and is undone
 * by unbind, which can run once per instance.
 */
package com.dorvoza.walkweilv.ui.activity.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.widget.ClearWriteEditText;

public class SearchAccountActivity_ViewBinding implements Unbinder {
  private SearchAccountActivity target;

  private View view2131296328;

  @UiThread
  public SearchAccountActivity_ViewBinding(SearchAccountActivity target) {
    // Uses the window's decor view as the root, so ids are searched across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchAccountActivity_ViewBinding(final SearchAccountActivity target, View source) {
    this.target = target;

    View view;
    // The required-view lookups throw if an id is missing from the layout, so a layout without one
    // of these views fails here rather than later with a null field.
    target.searchEdit = Utils.findRequiredViewAsType(source, R.id.search_edit, "field 'searchEdit'", ClearWriteEditText.class);
    view = Utils.findRequiredView(source, R.id.back_txt, "field 'backTxt' and method 'Onclick'");
    target.backTxt = Utils.castView(view, R.id.back_txt, "field 'backTxt'", TextView.class);
    // The back view is kept so unbind can remove its click listener.
    view2131296328 = view;
    // The debouncing listener drops rapid repeat clicks, so a quick double tap calls Onclick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Onclick(p0);
      }
    });
    target.accountList = Utils.findRequiredViewAsType(source, R.id.account_list, "field 'accountList'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchAccountActivity target = this.target;
    // Clearing target before anything else makes a second unbind throw instead of running the
    // cleanup twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchEdit = null;
    target.backTxt = null;
    target.accountList = null;

    // Removing the listener stops the view from calling back into an activity whose fields are now
    // null.
    view2131296328.setOnClickListener(null);
    view2131296328 = null;
  }
}
