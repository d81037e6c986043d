/*
 * Binds the order detail screen's views to fields on an OrderDetialActivity and wires twelve of
 * those views to click handler methods on the same activity. The constructor looks up each view by
 * resource id under a root view, stores it into the matching activity field and, for clickable
 * views, also keeps the view in a local field and attaches a listener that calls the activity.
 * unbind reverses this: it nulls every activity field, then detaches and forgets the twelve
 * listener views. Construction must happen after the activity's layout is in place, and unbind may
 * run only once per binding.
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

/**
 * Implements the library's Unbinder so the activity can hold this object and release all bindings
 * through one unbind call when its views should no longer be referenced.
 */
public class OrderDetialActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in; it stays non-null from construction until unbind, and a
   * null value is how unbind detects that bindings were already cleared.
   */
  private OrderDetialActivity target;

  /**
   * Each of these twelve fields keeps one view that received a click listener, so unbind can
   * remove that listener later; views bound without a handler are only stored on the activity and
   * get no field here.
   */
  private View changePriceView;
  private View cannelOrderView;
  private View payOrderBtnView;
  private View phoneImgView;
  private View showAllView;
  private View payTypeShowView;
  private View travelPhoneImgView;
  private View topPhoneImgView;
  private View changeJuanPriceView;
  private View ticketConsumerDetialView;
  private View dingjinPayTypeShowView;
  private View endMonPayTypeShowView;

  /**
   * Uses the window's decor view as the search root, so every id in the activity's whole window
   * can be found; the activity's content view must already be set, or the required lookups below
   * fail.
   */
  @UiThread
  public OrderDetialActivity_ViewBinding(OrderDetialActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Walks the source view tree once per id in a fixed order; the first required id that is missing
   * or has the wrong widget type aborts the constructor with an exception whose message is built
   * from the description string, so nothing after that point gets bound.
   */
  @UiThread
  public OrderDetialActivity_ViewBinding(final OrderDetialActivity target, View source) {
    this.target = target;

    // Reused for each view that needs both a field and a click listener, holding the raw lookup
    // result until it is cast and stored.
    View view;
    // The description names both the field and the handler method, so a failed lookup reports both
    // things that depend on this id.
    view = Utils.findRequiredView(source, R.id.change_price, "field 'changePrice' and method 'setchangePriceClick'");
    // Casts the view already found instead of searching again; a view of the wrong class fails
    // here with the field name in the message rather than as a bare cast error.
    target.changePrice = Utils.castView(view, R.id.change_price, "field 'changePrice'", ImageView.class);
    // Kept only so unbind can later clear this view's listener.
    changePriceView = view;
    // The debouncing listener drops a click that arrives while another click from any debouncing
    // listener is still pending in the same frame, so tapping two of these buttons at once runs
    // only the first handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setchangePriceClick();
      }
    });
    // Find and cast in one step; no listener is attached, so the view lives only in the activity
    // field.
    target.orderOldPrice = Utils.findRequiredViewAsType(source, R.id.order_old_price, "field 'orderOldPrice'", TextView.class);
    target.orderPayPrice = Utils.findRequiredViewAsType(source, R.id.order_pay_price, "field 'orderPayPrice'", TextView.class);
    target.orderChangePrice = Utils.findRequiredViewAsType(source, R.id.order_change_price, "field 'orderChangePrice'", TextView.class);
    target.payType = Utils.findRequiredViewAsType(source, R.id.pay_type, "field 'payType'", TextView.class);
    target.orderDImg = Utils.findRequiredViewAsType(source, R.id.order_d_img, "field 'orderDImg'", ImageView.class);
    target.orderDTitle = Utils.findRequiredViewAsType(source, R.id.order_d_title, "field 'orderDTitle'", TextView.class);
    target.orderDPrice = Utils.findRequiredViewAsType(source, R.id.order_d_price, "field 'orderDPrice'", TextView.class);
    target.phoneName = Utils.findRequiredViewAsType(source, R.id.phone_name, "field 'phoneName'", TextView.class);
    target.phoneNum = Utils.findRequiredViewAsType(source, R.id.phone_num, "field 'phoneNum'", TextView.class);
    target.phoneLay = Utils.findRequiredViewAsType(source, R.id.phone_lay, "field 'phoneLay'", LinearLayout.class);
    target.orderSnTxt = Utils.findRequiredViewAsType(source, R.id.order_sn_txt, "field 'orderSnTxt'", TextView.class);
    target.orderSn = Utils.findRequiredViewAsType(source, R.id.order_sn, "field 'orderSn'", TextView.class);
    target.orderDownTimeTxt = Utils.findRequiredViewAsType(source, R.id.order_down_time_txt, "field 'orderDownTimeTxt'", TextView.class);
    target.orderDownTime = Utils.findRequiredViewAsType(source, R.id.order_down_time, "field 'orderDownTime'", TextView.class);
    target.orderPayTimeTxt = Utils.findRequiredViewAsType(source, R.id.order_pay_time_txt, "field 'orderPayTimeTxt'", TextView.class);
    target.orderPayTime = Utils.findRequiredViewAsType(source, R.id.order_pay_time, "field 'orderPayTime'", TextView.class);
    target.orderDownMemberTxt = Utils.findRequiredViewAsType(source, R.id.order_down_member_txt, "field 'orderDownMemberTxt'", TextView.class);
    target.orderDownMember = Utils.findRequiredViewAsType(source, R.id.order_down_member, "field 'orderDownMember'", TextView.class);
    target.screenSizeChange = Utils.findRequiredViewAsType(source, R.id.screen_size_change, "field 'screenSizeChange'", SizeChangeScrollView.class);
    // Same pattern as the price button: one lookup feeds the activity field, the local listener
    // field and the listener.
    view = Utils.findRequiredView(source, R.id.cannel_order, "field 'cannelOrder' and method 'cannelOrderClick'");
    target.cannelOrder = Utils.castView(view, R.id.cannel_order, "field 'cannelOrder'", TextView.class);
    cannelOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cannelOrderClick();
      }
    });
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
    // Bound as a plain View with no cast, so any widget type under this id is accepted.
    target.bottomLine = Utils.findRequiredView(source, R.id.bottom_line, "field 'bottomLine'");
    target.lay = Utils.findRequiredViewAsType(source, R.id.lay, "field 'lay'", RelativeLayout.class);
    target.payTimeLay = Utils.findRequiredViewAsType(source, R.id.pay_time_lay, "field 'payTimeLay'", RelativeLayout.class);
    // The phone image is wired to phoneClick, a separate handler from the leadPhoneClick used by
    // the other phone image further down.
    view = Utils.findRequiredView(source, R.id.phone_img, "field 'phoneImg' and method 'phoneClick'");
    target.phoneImg = Utils.castView(view, R.id.phone_img, "field 'phoneImg'", ImageView.class);
    phoneImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.phoneClick();
      }
    });
    target.priceList = Utils.findRequiredViewAsType(source, R.id.price_list, "field 'priceList'", NoScrollListView.class);
    target.personalList = Utils.findRequiredViewAsType(source, R.id.personal_list, "field 'personalList'", NoScrollListView.class);
    // Its handler takes no argument, so the activity cannot learn from the call which view fired;
    // it is tied to this one view only.
    view = Utils.findRequiredView(source, R.id.show_all, "field 'showAll' and method 'showAllClick'");
    target.showAll = Utils.castView(view, R.id.show_all, "field 'showAll'", TextView.class);
    showAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showAllClick();
      }
    });
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", CusSwipeRefreshLayout.class);
    target.orderOffTime = Utils.findRequiredViewAsType(source, R.id.order_off_time, "field 'orderOffTime'", TextView.class);
    target.orderOverbackTime = Utils.findRequiredViewAsType(source, R.id.order_overback_time, "field 'orderOverbackTime'", TextView.class);
    target.offlineTime = Utils.findRequiredViewAsType(source, R.id.offline_time, "field 'offlineTime'", TextView.class);
    target.offlineLay = Utils.findRequiredViewAsType(source, R.id.offline_lay, "field 'offlineLay'", LinearLayout.class);
    // leadPhoneClick is shared by four views (this one, the top phone image and the two split
    // payment type views), so the clicked view is passed through and the handler must tell them
    // apart itself, presumably by id or identity.
    view = Utils.findRequiredView(source, R.id.pay_type_show, "field 'payTypeShow' and method 'leadPhoneClick'");
    target.payTypeShow = Utils.castView(view, R.id.pay_type_show, "field 'payTypeShow'", TextView.class);
    payTypeShowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passes the clicked view, unlike the no-argument handlers, because several views share
        // this method.
        target.leadPhoneClick(p0);
      }
    });
    target.payTypeLay = Utils.findRequiredViewAsType(source, R.id.pay_type_lay, "field 'payTypeLay'", RelativeLayout.class);
    target.zhanwei = Utils.findRequiredViewAsType(source, R.id.zhanwei, "field 'zhanwei'", RelativeLayout.class);
    // The travel phone image calls setContact, distinct from both phone handlers above.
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
    // Second of the four views routed to leadPhoneClick; its field is an ImageView while the other
    // three are TextViews, so the handler cannot assume one widget type.
    view = Utils.findRequiredView(source, R.id.top_phone_img, "field 'topPhoneImg' and method 'leadPhoneClick'");
    target.topPhoneImg = Utils.castView(view, R.id.top_phone_img, "field 'topPhoneImg'", ImageView.class);
    topPhoneImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.leadPhoneClick(p0);
      }
    });
    target.topPhoneLay = Utils.findRequiredViewAsType(source, R.id.top_phone_lay, "field 'topPhoneLay'", LinearLayout.class);
    target.offlineTimeTxt = Utils.findRequiredViewAsType(source, R.id.offline_time_txt, "field 'offlineTimeTxt'", TextView.class);
    target.orderTypeImg = Utils.findRequiredViewAsType(source, R.id.order_type_img, "field 'orderTypeImg'", ImageView.class);
    target.remarkTxt = Utils.findRequiredViewAsType(source, R.id.remark_txt, "field 'remarkTxt'", TextView.class);
    target.personalListLay = Utils.findRequiredViewAsType(source, R.id.personal_list_lay, "field 'personalListLay'", RelativeLayout.class);
    target.orderJuanPrice = Utils.findRequiredViewAsType(source, R.id.order_juan_price, "field 'orderJuanPrice'", TextView.class);
    // Mirrors the change price button above but calls its own handler, so the two price
    // adjustments stay separate in the activity.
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
    // The handler name differs from the field name; both are tied to this id through the
    // description string.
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
    target.offTimeLay = Utils.findRequiredViewAsType(source, R.id.off_time_lay, "field 'offTimeLay'", RelativeLayout.class);
    target.orderDingjin = Utils.findRequiredViewAsType(source, R.id.order_dingjin, "field 'orderDingjin'", TextView.class);
    target.orderEndPay = Utils.findRequiredViewAsType(source, R.id.order_end_pay, "field 'orderEndPay'", TextView.class);
    target.chbAllMoney = Utils.findRequiredViewAsType(source, R.id.chb_all_money, "field 'chbAllMoney'", TextView.class);
    target.rlAllMoney = Utils.findRequiredViewAsType(source, R.id.rl_all_money, "field 'rlAllMoney'", RelativeLayout.class);
    target.llDingjinAndEndpay = Utils.findRequiredViewAsType(source, R.id.ll_dingjin_and_endpay, "field 'llDingjinAndEndpay'", LinearLayout.class);
    // Third view sharing leadPhoneClick.
    view = Utils.findRequiredView(source, R.id.dingjin_pay_type_show, "field 'dingjinPayTypeShow' and method 'leadPhoneClick'");
    target.dingjinPayTypeShow = Utils.castView(view, R.id.dingjin_pay_type_show, "field 'dingjinPayTypeShow'", TextView.class);
    dingjinPayTypeShowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.leadPhoneClick(p0);
      }
    });
    target.dingjinPayTypeLay = Utils.findRequiredViewAsType(source, R.id.dingjin_pay_type_lay, "field 'dingjinPayTypeLay'", RelativeLayout.class);
    // Fourth view sharing leadPhoneClick; the id keeps its mixed-case spelling, so resource id and
    // field name must stay matched exactly as written.
    view = Utils.findRequiredView(source, R.id.endMon_pay_type_show, "field 'endMonPayTypeShow' and method 'leadPhoneClick'");
    target.endMonPayTypeShow = Utils.castView(view, R.id.endMon_pay_type_show, "field 'endMonPayTypeShow'", TextView.class);
    endMonPayTypeShowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.leadPhoneClick(p0);
      }
    });
    // The remaining lookups in this constructor have no listeners; if any of these ids is missing,
    // the earlier views are already bound and their listeners already attached when the exception
    // is thrown.
    target.endMonPayTypeLay = Utils.findRequiredViewAsType(source, R.id.endMon_pay_type_lay, "field 'endMonPayTypeLay'", RelativeLayout.class);
    target.dingjinPayTime = Utils.findRequiredViewAsType(source, R.id.dingjin_pay_time, "field 'dingjinPayTime'", TextView.class);
    target.dingjinTimeLay = Utils.findRequiredViewAsType(source, R.id.dingjin_time_lay, "field 'dingjinTimeLay'", RelativeLayout.class);
    target.endmoneyPayTime = Utils.findRequiredViewAsType(source, R.id.endmoney_pay_time, "field 'endmoneyPayTime'", TextView.class);
    target.endmoneyTimeLay = Utils.findRequiredViewAsType(source, R.id.endmoney_time_lay, "field 'endmoneyTimeLay'", RelativeLayout.class);
  }

  /**
   * Clears everything the constructor set; subclasses overriding it must call this version, as the
   * CallSuper annotation demands.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local because the field is nulled before the activity fields are cleared.
    OrderDetialActivity target = this.target;
    // A second unbind fails here rather than dereferencing a null target or silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling first marks the binding as cleared, so any later call hits the check above even if
    // clearing below were interrupted.
    this.target = null;

    // After these assignments the activity's view fields are all null, so activity code that runs
    // after unbind must not use them or it will get a NullPointerException.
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
    target.orderDingjin = null;
    target.orderEndPay = null;
    target.chbAllMoney = null;
    target.rlAllMoney = null;
    target.llDingjinAndEndpay = null;
    target.dingjinPayTypeShow = null;
    target.dingjinPayTypeLay = null;
    target.endMonPayTypeShow = null;
    target.endMonPayTypeLay = null;
    target.dingjinPayTime = null;
    target.dingjinTimeLay = null;
    target.endmoneyPayTime = null;
    target.endmoneyTimeLay = null;

    // Each listener holds the final target parameter, so removing it breaks the path from the view
    // back to the activity; these fields cannot be null here because they are set for every
    // successfully constructed binding.
    changePriceView.setOnClickListener(null);
    // Dropping the local reference lets the view itself be released along with its hierarchy.
    changePriceView = null;
    cannelOrderView.setOnClickListener(null);
    cannelOrderView = null;
    payOrderBtnView.setOnClickListener(null);
    payOrderBtnView = null;
    phoneImgView.setOnClickListener(null);
    phoneImgView = null;
    showAllView.setOnClickListener(null);
    showAllView = null;
    payTypeShowView.setOnClickListener(null);
    payTypeShowView = null;
    travelPhoneImgView.setOnClickListener(null);
    travelPhoneImgView = null;
    topPhoneImgView.setOnClickListener(null);
    topPhoneImgView = null;
    changeJuanPriceView.setOnClickListener(null);
    changeJuanPriceView = null;
    ticketConsumerDetialView.setOnClickListener(null);
    ticketConsumerDetialView = null;
    dingjinPayTypeShowView.setOnClickListener(null);
    dingjinPayTypeShowView = null;
    // Last listener view cleared; after this the binding holds no views and no activity.
    endMonPayTypeShowView.setOnClickListener(null);
    endMonPayTypeShowView = null;
  }
}
