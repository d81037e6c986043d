/*
 * Connects TicketOrderActivity's order form to its layout with ButterKnife. The constructor looks
 * up fourteen views by id and stores them in the activity's fields. It also attaches debounced
 * click listeners on three views (add_contact, order_des, select_date), all of which call the
 * activity's single onClick. unbind reverses this by clearing every field and listener, and may
 * run only once.
 */
package com.dorvoza.walkweilv.ui.activity.ticket;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.ui.activity.ticket.widget.TicketOrderInfoLayout;
import com.dorvoza.walkweilv.ui.activity.ticket.widget.TicketTravelLayout;
import com.dorvoza.walkweilv.widget.ClearWriteEditText;

public class TicketOrderActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; set to null by unbind, which makes a second unbind fail.
   */
  private TicketOrderActivity target;

  /**
   * Each clickable view is kept here so unbind can remove its listener later.
   */
  private View view2131296292;

  private View view2131296863;

  private View view2131297119;

  /**
   * Uses the window's decor view as the search root, so the activity's content view must already
   * be set.
   */
  @UiThread
  public TicketOrderActivity_ViewBinding(TicketOrderActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TicketOrderActivity_ViewBinding(final TicketOrderActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has the wrong class; the
    // quoted description names the field in that error.
    target.orderImg = Utils.findRequiredViewAsType(source, R.id.order_img, "field 'orderImg'", ImageView.class);
    target.orderTitle = Utils.findRequiredViewAsType(source, R.id.order_title, "field 'orderTitle'", TextView.class);
    target.orderPrice = Utils.findRequiredViewAsType(source, R.id.order_price, "field 'orderPrice'", TextView.class);
    target.orderDate = Utils.findRequiredViewAsType(source, R.id.order_date, "field 'orderDate'", TextView.class);
    target.ttTv = Utils.findRequiredViewAsType(source, R.id.tt_tv, "field 'ttTv'", TextView.class);
    target.ttLayout = Utils.findRequiredView(source, R.id.tt_layout, "field 'ttLayout'");
    target.orderNum = Utils.findRequiredViewAsType(source, R.id.order_num, "field 'orderNum'", TextView.class);
    target.minNum = Utils.findRequiredViewAsType(source, R.id.min_num, "field 'minNum'", TextView.class);
    target.travelLayout = Utils.findRequiredView(source, R.id.travel_layout, "field 'travelLayout'");
    target.nameEdit = Utils.findRequiredViewAsType(source, R.id.name_edit, "field 'nameEdit'", ClearWriteEditText.class);
    target.phoneEdit = Utils.findRequiredViewAsType(source, R.id.phone_edit, "field 'phoneEdit'", ClearWriteEditText.class);
    target.typeLayout = Utils.findRequiredViewAsType(source, R.id.type_layout, "field 'typeLayout'", LinearLayout.class);
    target.travelList = Utils.findRequiredViewAsType(source, R.id.travel_list, "field 'travelList'", TicketTravelLayout.class);
    target.orderInfoLayout = Utils.findRequiredViewAsType(source, R.id.orderInfoLayout, "field 'orderInfoLayout'", TicketOrderInfoLayout.class);
    // All three clickable views call the same target.onClick with the clicked view, so the
    // activity must tell them apart by view id.
    view = Utils.findRequiredView(source, R.id.add_contact, "method 'onClick'");
    view2131296292 = view;
    // DebouncingOnClickListener ignores rapid repeat taps, so a double tap does not call onClick
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.order_des, "method 'onClick'");
    view2131296863 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.select_date, "method 'onClick'");
    view2131297119 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TicketOrderActivity target = this.target;
    // A second call throws instead of silently clearing an already cleared binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so the guard above trips on any later call.
    this.target = null;

    target.orderImg = null;
    target.orderTitle = null;
    target.orderPrice = null;
    target.orderDate = null;
    target.ttTv = null;
    target.ttLayout = null;
    target.orderNum = null;
    target.minNum = null;
    target.travelLayout = null;
    target.nameEdit = null;
    target.phoneEdit = null;
    target.typeLayout = null;
    target.travelList = null;
    target.orderInfoLayout = null;

    // Removing each listener drops the anonymous class's reference to target, so the views no
    // longer hold the activity.
    view2131296292.setOnClickListener(null);
    view2131296292 = null;
    view2131296863.setOnClickListener(null);
    view2131296863 = null;
    view2131297119.setOnClickListener(null);
    view2131297119 = null;
  }
}
