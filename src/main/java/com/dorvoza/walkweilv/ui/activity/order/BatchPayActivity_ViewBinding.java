/*
 * Finds fourteen views of a BatchPayActivity by resource id and stores them in its fields. These
 * are text views, an input, a list, an error view and three untyped views. It also routes clicks
 * on the pay_now view to the activity's no-argument onClick. Unbind nulls those fields and
 * detaches the click listener, and a second unbind throws.
 */
package com.dorvoza.walkweilv.ui.activity.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.widget.LoadDataErrorView;
import com.dorvoza.walkweilv.widget.NoScrollListView;

public class BatchPayActivity_ViewBinding implements Unbinder {
  private BatchPayActivity target;

  /**
   * Kept so unbind can remove the listener it sets on the pay_now view.
   */
  private View view2131296931;

  @UiThread
  public BatchPayActivity_ViewBinding(BatchPayActivity target) {
    // Searches the whole window, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BatchPayActivity_ViewBinding(final BatchPayActivity target, View source) {
    this.target = target;

    target.minuteTv = Utils.findRequiredViewAsType(source, R.id.minute_tv, "field 'minuteTv'", TextView.class);
    target.offlineTime = Utils.findRequiredViewAsType(source, R.id.offline_time, "field 'offlineTime'", TextView.class);
    target.secondTv = Utils.findRequiredViewAsType(source, R.id.second_tv, "field 'secondTv'", TextView.class);
    target.payType = Utils.findRequiredViewAsType(source, R.id.pay_type, "field 'payType'", TextView.class);
    target.priceTv = Utils.findRequiredViewAsType(source, R.id.price_tv, "field 'priceTv'", TextView.class);
    target.allPrice = Utils.findRequiredViewAsType(source, R.id.all_price, "field 'allPrice'", TextView.class);
    target.inputPrice = Utils.findRequiredViewAsType(source, R.id.input_price, "field 'inputPrice'", EditText.class);
    target.payTypeList = Utils.findRequiredViewAsType(source, R.id.pay_type_list, "field 'payTypeList'", NoScrollListView.class);
    target.loadError = Utils.findRequiredViewAsType(source, R.id.load_error, "field 'loadError'", LoadDataErrorView.class);
    target.unit = Utils.findRequiredViewAsType(source, R.id.unit, "field 'unit'", TextView.class);
    target.toastTv = Utils.findRequiredViewAsType(source, R.id.toast_tv, "field 'toastTv'", TextView.class);
    // These three are looked up without a type and stay plain Views.
    target.rootView = Utils.findRequiredView(source, R.id.root_view, "field 'rootView'");
    target.timerView = Utils.findRequiredView(source, R.id.timer_view, "field 'timerView'");
    target.top_time_view = Utils.findRequiredView(source, R.id.top_time_view, "field 'top_time_view'");
    view2131296931 = Utils.findRequiredView(source, R.id.pay_now, "method 'onClick'");
    // The debouncing listener drops a click that follows one still being handled, so a quick
    // double tap reaches onClick once.
    view2131296931.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Reaches the activity through the captured final parameter rather than the field that
        // unbind clears.
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BatchPayActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a repeated unbind fails at the check above.
    this.target = null;

    target.minuteTv = null;
    target.offlineTime = null;
    target.secondTv = null;
    target.payType = null;
    target.priceTv = null;
    target.allPrice = null;
    target.inputPrice = null;
    target.payTypeList = null;
    target.loadError = null;
    target.unit = null;
    target.toastTv = null;
    target.rootView = null;
    target.timerView = null;
    target.top_time_view = null;

    // Detaching the listener releases its captured reference to the activity along with the view.
    view2131296931.setOnClickListener(null);
    view2131296931 = null;
  }
}
