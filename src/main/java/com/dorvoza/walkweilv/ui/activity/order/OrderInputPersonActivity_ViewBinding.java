/*
 * Binds the person-input screen's edit fields, labels and six clickable views to an
 * OrderInputPersonActivity, using Butter Knife's Utils lookups. The constructor finds, casts and
 * assigns each view in one pass and attaches debounced click handlers. unbind reverses this: it
 * clears the fields, then detaches the listeners. Every id must exist in the source with the
 * listed type, or construction throws, and unbind may run only once.
 */
package com.dorvoza.walkweilv.ui.activity.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvoza.walkweilv.R;

public class OrderInputPersonActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind. A null here means the bindings were already cleared.
   */
  private OrderInputPersonActivity target;

  /**
   * Kept only so unbind can remove the six click listeners after the activity's fields are nulled.
   */
  private View saveView;
  private View sexLayView;
  private View actionMorePhoneView;
  private View topBackView;
  private View topMoreView;
  private View cretRightImgView;

  @UiThread
  public OrderInputPersonActivity_ViewBinding(OrderInputPersonActivity target) {
    // Searches the whole window content, so it is usable only once the activity's layout has been
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderInputPersonActivity_ViewBinding(final OrderInputPersonActivity target, View source) {
    this.target = target;

    View view;
    // The three text inputs must be EditText in the layout. The sex value is shown in a TextView.
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    target.etCertNumber = Utils.findRequiredViewAsType(source, R.id.et_certNumber, "field 'etCertNumber'", EditText.class);
    // The save button's clicks are debounced, so a fast double tap reaches saveClick once.
    view = Utils.findRequiredView(source, R.id.save, "field 'save' and method 'saveClick'");
    target.save = Utils.castView(view, R.id.save, "field 'save'", Button.class);
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveClick();
      }
    });
    target.etSex = Utils.findRequiredViewAsType(source, R.id.et_sex, "field 'etSex'", TextView.class);
    // The whole sex_lay row is the click target for sexClick, not the etSex text inside it.
    view = Utils.findRequiredView(source, R.id.sex_lay, "field 'sexLay' and method 'sexClick'");
    target.sexLay = Utils.castView(view, R.id.sex_lay, "field 'sexLay'", LinearLayout.class);
    sexLayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sexClick();
      }
    });
    target.tvCert = Utils.findRequiredViewAsType(source, R.id.tv_cert, "field 'tvCert'", TextView.class);
    // action_more_phone routes to phoneClick. Its description string names that handler in any
    // missing-view error.
    view = Utils.findRequiredView(source, R.id.action_more_phone, "field 'actionMorePhone' and method 'phoneClick'");
    target.actionMorePhone = Utils.castView(view, R.id.action_more_phone, "field 'actionMorePhone'", TextView.class);
    actionMorePhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.phoneClick();
      }
    });
    // The title-bar back icon calls backClick. The binding itself does not finish the activity.
    view = Utils.findRequiredView(source, R.id.top_back, "field 'topBack' and method 'backClick'");
    target.topBack = Utils.castView(view, R.id.top_back, "field 'topBack'", ImageView.class);
    topBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backClick();
      }
    });
    target.topTitle = Utils.findRequiredViewAsType(source, R.id.top_title, "field 'topTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.top_more, "field 'topMore' and method 'moreClick'");
    target.topMore = Utils.castView(view, R.id.top_more, "field 'topMore'", TextView.class);
    topMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.moreClick();
      }
    });
    // Bound for display only; no listener is attached.
    target.zhongxinWran = Utils.findRequiredViewAsType(source, R.id.zhongxin_wran, "field 'zhongxinWran'", TextView.class);
    // The image beside the certificate field calls cretClick, the last of the six debounced
    // handlers.
    view = Utils.findRequiredView(source, R.id.cret_right_img, "field 'cretRightImg' and method 'cretClick'");
    target.cretRightImg = Utils.castView(view, R.id.cret_right_img, "field 'cretRightImg'", ImageView.class);
    cretRightImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cretClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The local copy keeps the activity reachable for the clears below after the field is nulled
    // for repeat-call detection.
    OrderInputPersonActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, activity code using these fields sees null.
    target.etName = null;
    target.etPhone = null;
    target.etCertNumber = null;
    target.save = null;
    target.etSex = null;
    target.sexLay = null;
    target.tvCert = null;
    target.actionMorePhone = null;
    target.topBack = null;
    target.topTitle = null;
    target.topMore = null;
    target.zhongxinWran = null;
    target.cretRightImg = null;

    // Listeners are removed because each anonymous listener holds the activity. Each stored view
    // is then dropped.
    saveView.setOnClickListener(null);
    saveView = null;
    sexLayView.setOnClickListener(null);
    sexLayView = null;
    actionMorePhoneView.setOnClickListener(null);
    actionMorePhoneView = null;
    topBackView.setOnClickListener(null);
    topBackView = null;
    topMoreView.setOnClickListener(null);
    topMoreView = null;
    cretRightImgView.setOnClickListener(null);
    cretRightImgView = null;
  }
}
