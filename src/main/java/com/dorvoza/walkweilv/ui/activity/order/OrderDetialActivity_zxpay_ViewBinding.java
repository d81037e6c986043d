/*
 * Binds the order-detail screen's views to fields of an OrderDetialActivity_zxpay and routes nine
 * clickable views to its handler methods, using Butter Knife's Utils lookups. The second
 * constructor does every lookup in one pass against a source view and casts each found view to the
 * field's widget type. A missing id or a wrong type makes Butter Knife throw, so the layout must
 * contain every id listed here. For each clickable view a private reference is kept so unbind can
 * detach its listener later. unbind clears the activity's fields, then the listeners, and may run
 * only once per binding.
 */
package com.dorvoza.walkweilv.ui.activity.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.widget.CusSwipeRefreshLayout;
import com.dorvoza.walkweilv.widget.NoScrollListView;
import com.dorvoza.walkweilv.widget.SizeChangeScrollView;

public class OrderDetialActivity_zxpay_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled in. unbind sets it to null and uses that null to detect a
   * second call.
   */
  private OrderDetialActivity_zxpay target;

  /**
   * Click targets kept only so unbind can remove their listeners. The activity's own fields are
   * cleared first, so these are the binding's last handle on each view.
   */
  private View changePriceView;
  private View cannelOrderView;
  private View payOrderBtnView;
  private View phoneImgView;
  private View showAllView;
  private View travelPhoneImgView;
  private View topPhoneImgView;
  private View changeJuanPriceView;
  private View ticketConsumerDetialView;

  /**
   * Binds against the window's decor view, so ids are searched across the whole window content.
   * Call it after the activity's layout is set, or the lookups find nothing and throw.
   */
  @UiThread
  public OrderDetialActivity_zxpay_ViewBinding(OrderDetialActivity_zxpay target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Lets a caller bind against any view subtree. Every id used below must exist inside source, or
   * construction stops with an exception at the first missing one.
   */
  @UiThread
  public OrderDetialActivity_zxpay_ViewBinding(final OrderDetialActivity_zxpay target,
                                               View source) {
    this.target = target;

    // Reused for each clickable view: found untyped, cast for the field, stored for unbind, then
    // given a listener.
    View view;
    // The description string only feeds the error message thrown when the id is absent. It names
    // both the field and the handler that needed the view.
    view = Utils.findRequiredView(source, R.id.change_price, "field 'changePrice' and method 'setchangePriceClick'");
    target.changePrice = Utils.castView(view, R.id.change_price, "field 'changePrice'", ImageView.class);
    changePriceView = view;
    // Butter Knife's debouncing listener drops a click that arrives before the previous click's
    // re-enable has run on the main thread. A fast double tap therefore calls setchangePriceClick
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setchangePriceClick();
      }
    });
    // Views without handlers use findRequiredViewAsType, which does the lookup and the cast in one
    // call and attaches no listener.
    target.orderOldPrice = Utils.findRequiredViewAsType(source, R.id.order_old_price, "field 'orderOldPrice'", TextView.class);
    target.orderPayPrice = Utils.findRequiredViewAsType(source, R.id.order_pay_price, "field 'orderPayPrice'", TextView.class);
    target.orderChangePrice = Utils.findRequiredViewAsType(source, R.id.order_change_price, "field 'orderChangePrice'", TextView.class);
    target.payType = Utils.findRequiredViewAsType(source, R.id.pay_type, "field 'payType'", TextView.class);
    target.orderDImg = Utils.findRequiredViewAsType(source, R.id.order_d_img, "field 'orderDImg'", ImageView.class);
    target.orderDTitle = Utils.findRequiredViewAsType(source, R.id.order_d_title, "field 'orderDTitle'", TextView.class);
    target.orderDPrice = Utils.findRequiredViewAsType(source, R.id.order_d_price, "field 'orderDPrice'", TextView.class);
    target.phoneName = Utils.findRequiredViewAsType(source, R.id.phone_name, "field 'phoneName'", TextView.class);
    target.phoneNum = Utils.findRequiredViewAsType(source, R.id.phone_num, "field 'phoneNum'", TextView.class);
    target.phoneLay = Utils.findRequiredViewAsType(source, R.id.phone_lay, "field 'phoneLay'", RelativeLayout.class);
    target.orderSnTxt = Utils.findRequiredViewAsType(source, R.id.order_sn_txt, "field 'orderSnTxt'", TextView.class);
    target.orderSn = Utils.findRequiredViewAsType(source, R.id.order_sn, "field 'orderSn'", TextView.class);
    target.orderDownTimeTxt = Utils.findRequiredViewAsType(source, R.id.order_down_time_txt, "field 'orderDownTimeTxt'", TextView.class);
    target.orderDownTime = Utils.findRequiredViewAsType(source, R.id.order_down_time, "field 'orderDownTime'", TextView.class);
    target.orderPayTimeTxt = Utils.findRequiredViewAsType(source, R.id.order_pay_time_txt, "field 'orderPayTimeTxt'", TextView.class);
    target.orderPayTime = Utils.findRequiredViewAsType(source, R.id.order_pay_time, "field 'orderPayTime'", TextView.class);
    target.orderDownMemberTxt = Utils.findRequiredViewAsType(source, R.id.order_down_member_txt, "field 'orderDownMemberTxt'", TextView.class);
    target.orderDownMember = Utils.findRequiredViewAsType(source, R.id.order_down_member, "field 'orderDownMember'", TextView.class);
    // Custom widget types are cast the same way, so the layout must use SizeChangeScrollView here,
    // not a plain scroll view.
    target.screenSizeChange = Utils.findRequiredViewAsType(source, R.id.screen_size_change, "field 'screenSizeChange'", SizeChangeScrollView.class);
    // Same four-step pattern as change_price: find, cast to TextView, keep for unbind, and attach
    // a debounced handler.
    view = Utils.findRequiredView(source, R.id.cannel_order, "field 'cannelOrder' and method 'cannelOrderClick'");
    target.cannelOrder = Utils.castView(view, R.id.cannel_order, "field 'cannelOrder'", TextView.class);
    cannelOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cannelOrderClick();
      }
    });
    // The debouncer matters most here: a second rapid tap on the pay button is dropped rather than
    // reaching payOrderClick again.
    view = Utils.findRequiredView(source, R.id.pay_order_btn, "field 'payOrderBtn' and method 'payOrderClick'");
    target.payOrderBtn = Utils.castView(view, R.id.pay_order_btn, "field 'payOrderBtn'", TextView.class);
    payOrderBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.payOrderClick();
      }
    });
    target.bottomPayLay = Utils.findRequiredViewAsType(source, R.id.bottom_pay_lay, "field 'bottomPayLay'", LinearLayout.class);
    // bottomLine is bound with findRequiredView and no cast, because the field only needs a View.
    target.bottomLine = Utils.findRequiredView(source, R.id.bottom_line, "field 'bottomLine'");
    target.lay = Utils.findRequiredViewAsType(source, R.id.lay, "field 'lay'", RelativeLayout.class);
    target.payTimeLay = Utils.findRequiredViewAsType(source, R.id.pay_time_lay, "field 'payTimeLay'", RelativeLayout.class);
    // Clicks on phone_img go to phoneClick. The phone_lay row bound above is not clickable itself.
    view = Utils.findRequiredView(source, R.id.phone_img, "field 'phoneImg' and method 'phoneClick'");
    target.phoneImg = Utils.castView(view, R.id.phone_img, "field 'phoneImg'", ImageView.class);
    phoneImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.phoneClick();
      }
    });
    // Both lists use the custom NoScrollListView type. A plain ListView in the layout would fail
    // the cast.
    target.priceList = Utils.findRequiredViewAsType(source, R.id.price_list, "field 'priceList'", NoScrollListView.class);
    target.personalList = Utils.findRequiredViewAsType(source, R.id.personal_list, "field 'personalList'", NoScrollListView.class);
    // show_all is a TextView acting as a button that triggers showAllClick.
    view = Utils.findRequiredView(source, R.id.show_all, "field 'showAll' and method 'showAllClick'");
    target.showAll = Utils.castView(view, R.id.show_all, "field 'showAll'", TextView.class);
    showAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showAllClick();
      }
    });
    // The refresh layout is only bound here. Its refresh listener, if any, is not set up by this
    // binding.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", CusSwipeRefreshLayout.class);
    target.orderOffTime = Utils.findRequiredViewAsType(source, R.id.order_off_time, "field 'orderOffTime'", TextView.class);
    target.orderOverbackTime = Utils.findRequiredViewAsType(source, R.id.order_overback_time, "field 'orderOverbackTime'", TextView.class);
    target.offlineTime = Utils.findRequiredViewAsType(source, R.id.offline_time, "field 'offlineTime'", TextView.class);
    target.offlineLay = Utils.findRequiredViewAsType(source, R.id.offline_lay, "field 'offlineLay'", LinearLayout.class);
    target.payTypeShow = Utils.findRequiredViewAsType(source, R.id.pay_type_show, "field 'payTypeShow'", TextView.class);
    target.payTypeLay = Utils.findRequiredViewAsType(source, R.id.pay_type_lay, "field 'payTypeLay'", RelativeLayout.class);
    target.zhanwei = Utils.findRequiredViewAsType(source, R.id.zhanwei, "field 'zhanwei'", RelativeLayout.class);
    // The handler name does not follow the field name: clicks on travel_phone_img call setContact.
    view = Utils.findRequiredView(source, R.id.travel_phone_img, "field 'travelPhoneImg' and method 'setContact'");
    target.travelPhoneImg = Utils.castView(view, R.id.travel_phone_img, "field 'travelPhoneImg'", ImageView.class);
    travelPhoneImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setContact();
      }
    });
    target.whiteLay = Utils.findRequiredViewAsType(source, R.id.white_lay, "field 'whiteLay'", LinearLayout.class);
    target.topPhoneOneLay = Utils.findRequiredViewAsType(source, R.id.top_phone_one_lay, "field 'topPhoneOneLay'", LinearLayout.class);
    target.topPhoneName = Utils.findRequiredViewAsType(source, R.id.top_phone_name, "field 'topPhoneName'", TextView.class);
    target.topPhoneNum = Utils.findRequiredViewAsType(source, R.id.top_phone_num, "field 'topPhoneNum'", TextView.class);
    // Clicks on top_phone_img call leadPhoneClick, which is separate from phoneClick bound to
    // phone_img.
    view = Utils.findRequiredView(source, R.id.top_phone_img, "field 'topPhoneImg' and method 'leadPhoneClick'");
    target.topPhoneImg = Utils.castView(view, R.id.top_phone_img, "field 'topPhoneImg'", ImageView.class);
    topPhoneImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.leadPhoneClick();
      }
    });
    target.topPhoneLay = Utils.findRequiredViewAsType(source, R.id.top_phone_lay, "field 'topPhoneLay'", RelativeLayout.class);
    target.offlineTimeTxt = Utils.findRequiredViewAsType(source, R.id.offline_time_txt, "field 'offlineTimeTxt'", TextView.class);
    target.orderTypeImg = Utils.findRequiredViewAsType(source, R.id.order_type_img, "field 'orderTypeImg'", ImageView.class);
    target.remarkTxt = Utils.findRequiredViewAsType(source, R.id.remark_txt, "field 'remarkTxt'", TextView.class);
    target.personalListLay = Utils.findRequiredViewAsType(source, R.id.personal_list_lay, "field 'personalListLay'", RelativeLayout.class);
    target.orderJuanPrice = Utils.findRequiredViewAsType(source, R.id.order_juan_price, "field 'orderJuanPrice'", TextView.class);
    // A second price-changing control with its own handler, setchangeJuanPriceClick, kept apart
    // from change_price.
    view = Utils.findRequiredView(source, R.id.change_juan_price, "field 'changeJuanPrice' and method 'setchangeJuanPriceClick'");
    target.changeJuanPrice = Utils.castView(view, R.id.change_juan_price, "field 'changeJuanPrice'", ImageView.class);
    changeJuanPriceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setchangeJuanPriceClick();
      }
    });
    target.orderRealPayPrice = Utils.findRequiredViewAsType(source, R.id.order_real_pay_price, "field 'orderRealPayPrice'", TextView.class);
    target.juanLay = Utils.findRequiredViewAsType(source, R.id.juan_lay, "field 'juanLay'", RelativeLayout.class);
    target.orderRealPayPriceTxt = Utils.findRequiredViewAsType(source, R.id.order_real_pay_price_txt, "field 'orderRealPayPriceTxt'", TextView.class);
    target.detialDrawback = Utils.findRequiredViewAsType(source, R.id.detial_drawback, "field 'detialDrawback'", TextView.class);
    // Clicks on ticket_consumer_detial call ticdetClick. This is the ninth and last listener that
    // unbind must remove.
    view = Utils.findRequiredView(source, R.id.ticket_consumer_detial, "field 'ticketConsumerDetial' and method 'ticdetClick'");
    target.ticketConsumerDetial = Utils.castView(view, R.id.ticket_consumer_detial, "field 'ticketConsumerDetial'", TextView.class);
    ticketConsumerDetialView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ticdetClick();
      }
    });
    target.orderOffTimeTxt = Utils.findRequiredViewAsType(source, R.id.order_off_time_txt, "field 'orderOffTimeTxt'", TextView.class);
    target.youxiaoTime = Utils.findRequiredViewAsType(source, R.id.youxiao_time, "field 'youxiaoTime'", TextView.class);
    target.youxiaoTimeLay = Utils.findRequiredViewAsType(source, R.id.youxiao_time_lay, "field 'youxiaoTimeLay'", RelativeLayout.class);
    target.ticketTuigai = Utils.findRequiredViewAsType(source, R.id.ticket_tuigai, "field 'ticketTuigai'", TextView.class);
    target.ticketTuikuanLay = Utils.findRequiredViewAsType(source, R.id.ticket_tuikuan_lay, "field 'ticketTuikuanLay'", LinearLayout.class);
    target.overbackTimeLay = Utils.findRequiredViewAsType(source, R.id.overback_time_lay, "field 'overbackTimeLay'", RelativeLayout.class);
    // Last lookup. Construction completes only once all of these ids have resolved.
    target.offTimeLay = Utils.findRequiredViewAsType(source, R.id.off_time_lay, "field 'offTimeLay'", RelativeLayout.class);
  }

  /**
   * Undoes the constructor. Calling it a second time throws IllegalStateException instead of
   * silently doing nothing.
   */
  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local before the field is nulled, so the clears below still reach
    // the activity while any repeat call sees null.
    OrderDetialActivity_zxpay target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping every field reference lets the views be collected with the window. Activity code
    // that touches these fields after unbind gets a NullPointerException.
    target.changePrice = null;
    target.orderOldPrice = null;
    target.orderPayPrice = null;
    target.orderChangePrice = null;
    target.payType = null;
    target.orderDImg = null;
    target.orderDTitle = null;
    target.orderDPrice = null;
    target.phoneName = null;
    target.phoneNum = null;
    target.phoneLay = null;
    target.orderSnTxt = null;
    target.orderSn = null;
    target.orderDownTimeTxt = null;
    target.orderDownTime = null;
    target.orderPayTimeTxt = null;
    target.orderPayTime = null;
    target.orderDownMemberTxt = null;
    target.orderDownMember = null;
    target.screenSizeChange = null;
    target.cannelOrder = null;
    target.payOrderBtn = null;
    target.bottomPayLay = null;
    target.bottomLine = null;
    target.lay = null;
    target.payTimeLay = null;
    target.phoneImg = null;
    target.priceList = null;
    target.personalList = null;
    target.showAll = null;
    target.refreshLayout = null;
    target.orderOffTime = null;
    target.orderOverbackTime = null;
    target.offlineTime = null;
    target.offlineLay = null;
    target.payTypeShow = null;
    target.payTypeLay = null;
    target.zhanwei = null;
    target.travelPhoneImg = null;
    target.whiteLay = null;
    target.topPhoneOneLay = null;
    target.topPhoneName = null;
    target.topPhoneNum = null;
    target.topPhoneImg = null;
    target.topPhoneLay = null;
    target.offlineTimeTxt = null;
    target.orderTypeImg = null;
    target.remarkTxt = null;
    target.personalListLay = null;
    target.orderJuanPrice = null;
    target.changeJuanPrice = null;
    target.orderRealPayPrice = null;
    target.juanLay = null;
    target.orderRealPayPriceTxt = null;
    target.detialDrawback = null;
    target.ticketConsumerDetial = null;
    target.orderOffTimeTxt = null;
    target.youxiaoTime = null;
    target.youxiaoTimeLay = null;
    target.ticketTuigai = null;
    target.ticketTuikuanLay = null;
    target.overbackTimeLay = null;
    target.offTimeLay = null;

    // The anonymous listeners capture target, so they are detached from the still-live views.
    // Otherwise the view tree could keep the activity reachable.
    changePriceView.setOnClickListener(null);
    changePriceView = null;
    cannelOrderView.setOnClickListener(null);
    cannelOrderView = null;
    payOrderBtnView.setOnClickListener(null);
    payOrderBtnView = null;
    phoneImgView.setOnClickListener(null);
    phoneImgView = null;
    showAllView.setOnClickListener(null);
    showAllView = null;
    travelPhoneImgView.setOnClickListener(null);
    travelPhoneImgView = null;
    topPhoneImgView.setOnClickListener(null);
    topPhoneImgView = null;
    changeJuanPriceView.setOnClickListener(null);
    changeJuanPriceView = null;
    ticketConsumerDetialView.setOnClickListener(null);
    // Each stored view is nulled after its listener is cleared, leaving the binding holding no
    // views.
    ticketConsumerDetialView = null;
  }
}
