/*
 * Fills HomeSearchActivity's nine view fields from a root view and routes clicks on clear_story
 * and back_txt to its Onclick method. unbind nulls those fields and removes the two listeners. The
 * one-argument constructor searches the window's decor view. A required view missing from the
 * layout, or one of the wrong type, makes the lookup throw with the field named.
 */
package com.dorvoza.walkweilv.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.widget.ClearWriteEditText;
import com.dorvoza.walkweilv.widget.tagview.TagContainerLayout;

public class HomeSearchActivity_ViewBinding implements Unbinder {
  private HomeSearchActivity target;

  private View view2131296407;

  private View view2131296328;

  @UiThread
  public HomeSearchActivity_ViewBinding(HomeSearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomeSearchActivity_ViewBinding(final HomeSearchActivity target, View source) {
    this.target = target;

    View view;
    target.searchEdit = Utils.findRequiredViewAsType(source, R.id.search_edit, "field 'searchEdit'", ClearWriteEditText.class);
    // clear_story is both a field and a click target, so it is found once, cast to ImageView and
    // kept in a field so unbind can clear its listener.
    view = Utils.findRequiredView(source, R.id.clear_story, "field 'clearStory' and method 'Onclick'");
    target.clearStory = Utils.castView(view, R.id.clear_story, "field 'clearStory'", ImageView.class);
    view2131296407 = view;
    // The debouncing listener drops a repeat tap that arrives before the previous click is
    // dispatched.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Onclick(p0);
      }
    });
    target.historyView = Utils.findRequiredViewAsType(source, R.id.history_view, "field 'historyView'", FrameLayout.class);
    target.searchHistoryTag = Utils.findRequiredViewAsType(source, R.id.search_history_tag, "field 'searchHistoryTag'", TagContainerLayout.class);
    target.hotTxt = Utils.findRequiredViewAsType(source, R.id.hot_txt, "field 'hotTxt'", TextView.class);
    // back_txt is handled the same way as clear_story, cast to TextView.
    view = Utils.findRequiredView(source, R.id.back_txt, "field 'backTxt' and method 'Onclick'");
    target.backTxt = Utils.castView(view, R.id.back_txt, "field 'backTxt'", TextView.class);
    view2131296328 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Onclick(p0);
      }
    });
    target.hotKeyTag = Utils.findRequiredViewAsType(source, R.id.hot_key_tag, "field 'hotKeyTag'", TagContainerLayout.class);
    target.tagLayout = Utils.findRequiredViewAsType(source, R.id.tag_layout, "field 'tagLayout'", LinearLayout.class);
    target.attractionList = Utils.findRequiredViewAsType(source, R.id.attraction_list, "field 'attractionList'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeSearchActivity target = this.target;
    // A second call to unbind throws, because target was set to null on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchEdit = null;
    target.clearStory = null;
    target.historyView = null;
    target.searchHistoryTag = null;
    target.hotTxt = null;
    target.backTxt = null;
    target.hotKeyTag = null;
    target.tagLayout = null;
    target.attractionList = null;

    // Only these two views had listeners, so they are the only ones detached here.
    view2131296407.setOnClickListener(null);
    view2131296407 = null;
    view2131296328.setOnClickListener(null);
    view2131296328 = null;
  }
}
