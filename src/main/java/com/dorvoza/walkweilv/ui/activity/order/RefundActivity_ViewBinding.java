/*
 * Wires RefundActivity's views to its fields and sends clicks on three of them to its onClick
 * method, then undoes that wiring when unbind is called. The constructor looks up each view by id
 * under the given root, casts it to the field's type and stores it on the target. The three
 * clickable views are also kept here so that unbind can detach their listeners. unbind may run
 * only once, because a second call finds target already null and throws.
 */
package com.dorvoza.walkweilv.ui.activity.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvoza.walkweilv.R;

public class RefundActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the bindings as released.
   */
  private RefundActivity target;

  /**
   * Kept only so that unbind can still remove the click listener after the target's field has been
   * cleared.
   */
  private View cancelOrderView;

  private View onlyRefundView;

  private View commitBtnView;

  @UiThread
  public RefundActivity_ViewBinding(RefundActivity target) {
    // Searches from the window's decor view, so any view in the activity's content layout can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RefundActivity_ViewBinding(final RefundActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an exception naming the field and method when the id is absent, so a
    // missing layout view fails at bind time instead of as a later null.
    view = Utils.findRequiredView(source, R.id.cancel_order, "field 'cancelOrder' and method 'onClick'");
    target.cancelOrder = Utils.castView(view, R.id.cancel_order, "field 'cancelOrder'", TextView.class);
    cancelOrderView = view;
    // The debouncing listener drops clicks that arrive in quick succession. All three clickable
    // views share the target's single onClick, which has to branch on the clicked view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.only_refund, "field 'onlyRefund' and method 'onClick'");
    target.onlyRefund = Utils.castView(view, R.id.only_refund, "field 'onlyRefund'", TextView.class);
    onlyRefundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.orderMoney = Utils.findRequiredViewAsType(source, R.id.order_money, "field 'orderMoney'", TextView.class);
    target.moneyInput = Utils.findRequiredViewAsType(source, R.id.money_input, "field 'moneyInput'", EditText.class);
    target.desInput = Utils.findRequiredViewAsType(source, R.id.des_input, "field 'desInput'", EditText.class);
    target.desNum = Utils.findRequiredViewAsType(source, R.id.des_num, "field 'desNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.commit_btn, "field 'commit_btn' and method 'onClick'");
    target.commit_btn = Utils.castView(view, R.id.commit_btn, "field 'commit_btn'", Button.class);
    commitBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RefundActivity target = this.target;
    // Rejects a second unbind on the same binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cancelOrder = null;
    target.onlyRefund = null;
    target.orderMoney = null;
    target.moneyInput = null;
    target.desInput = null;
    target.desNum = null;
    target.commit_btn = null;
    target.root = null;

    // Detaching the listeners drops the references that the anonymous click classes hold to the
    // target.
    cancelOrderView.setOnClickListener(null);
    cancelOrderView = null;
    onlyRefundView.setOnClickListener(null);
    onlyRefundView = null;
    commitBtnView.setOnClickListener(null);
    commitBtnView = null;
  }
}
