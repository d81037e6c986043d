/*
 * Connects NewsHomeFragment to its inflated layout. The constructor looks up each view by id,
 * casts it to the field's type and stores it on the fragment. It also sends clicks on hot_line,
 * share_btn and small_share to OnClick and taps on grid cells to onItemClick with the cell
 * position. unbind reverses all of this once: it clears every field on the fragment and detaches
 * the four listeners.
 */
package com.dorvoza.walkweilv.ui.fragemnt;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.widget.CircleImageView;
import com.dorvoza.walkweilv.widget.CusSwipeRefreshLayout;
import com.dorvoza.walkweilv.widget.DistanceScrollView;
import com.dorvoza.walkweilv.widget.LoadDataErrorView;
import com.dorvoza.walkweilv.widget.NoScrollGridView;
import com.dorvoza.walkweilv.widget.NoScrollListView;

public class NewsHomeFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private NewsHomeFragment target;

  /**
   * The views that got listeners are kept so unbind can detach those listeners after the
   * fragment's fields are cleared.
   */
  private View hotLineView;
  private View gridItemView;
  private View shareBtnView;
  private View smallShareView;

  @UiThread
  public NewsHomeFragment_ViewBinding(final NewsHomeFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.hot_line, "field 'hotLine' and method 'OnClick'");
    target.hotLine = Utils.castView(view, R.id.hot_line, "field 'hotLine'", FrameLayout.class);
    hotLineView = view;
    // The debouncing listener drops clicks that arrive too soon after one already handled, so a
    // quick double tap starts at most one activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.productList = Utils.findRequiredViewAsType(source, R.id.product_list, "field 'productList'", NoScrollListView.class);
    target.cScroll = Utils.findRequiredViewAsType(source, R.id.c_scroll, "field 'cScroll'", DistanceScrollView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", CusSwipeRefreshLayout.class);
    target.avatarImg = Utils.findRequiredViewAsType(source, R.id.avatar_img, "field 'avatarImg'", CircleImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.warnView = Utils.findRequiredView(source, R.id.warn_view, "field 'warnView'");
    target.role = Utils.findRequiredViewAsType(source, R.id.role, "field 'role'", TextView.class);
    view = Utils.findRequiredView(source, R.id.gridView, "field 'gridView' and method 'onItemClick'");
    target.gridView = Utils.castView(view, R.id.gridView, "field 'gridView'", NoScrollGridView.class);
    gridItemView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onItemClick(p2);
      }
    });
    target.loadView = Utils.findRequiredViewAsType(source, R.id.load_view, "field 'loadView'", LoadDataErrorView.class);
    target.topBg = Utils.findRequiredViewAsType(source, R.id.top_bg, "field 'topBg'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.share_btn, "field 'shareBtn' and method 'OnClick'");
    target.shareBtn = Utils.castView(view, R.id.share_btn, "field 'shareBtn'", FrameLayout.class);
    shareBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.homeLayout = Utils.findRequiredViewAsType(source, R.id.home_layout, "field 'homeLayout'", LinearLayout.class);
    target.suspendLayout = Utils.findRequiredViewAsType(source, R.id.suspend_layout, "field 'suspendLayout'", FrameLayout.class);
    target.smallAvatarImg = Utils.findRequiredViewAsType(source, R.id.small_avatar_img, "field 'smallAvatarImg'", CircleImageView.class);
    target.smallName = Utils.findRequiredViewAsType(source, R.id.small_name, "field 'smallName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.small_share, "field 'smallShare' and method 'OnClick'");
    target.smallShare = Utils.castView(view, R.id.small_share, "field 'smallShare'", ImageView.class);
    smallShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.avatarView = Utils.findRequiredViewAsType(source, R.id.avatar_view, "field 'avatarView'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewsHomeFragment target = this.target;
    // A second call fails rather than passing silently, so unbind must run exactly once per bind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.hotLine = null;
    target.productList = null;
    target.cScroll = null;
    target.refreshLayout = null;
    target.avatarImg = null;
    target.name = null;
    target.warnView = null;
    target.role = null;
    target.gridView = null;
    target.loadView = null;
    target.topBg = null;
    target.shareBtn = null;
    target.homeLayout = null;
    target.suspendLayout = null;
    target.smallAvatarImg = null;
    target.smallName = null;
    target.smallShare = null;
    target.avatarView = null;

    // Removing the listeners drops their references to the fragment, so the views no longer hold
    // it.
    hotLineView.setOnClickListener(null);
    hotLineView = null;
    ((AdapterView<?>) gridItemView).setOnItemClickListener(null);
    gridItemView = null;
    shareBtnView.setOnClickListener(null);
    shareBtnView = null;
    smallShareView.setOnClickListener(null);
    smallShareView = null;
  }
}
