/*
 * Binds five TextView fields of a TicketShowPersonalActivity to the views with matching ids, and
 * clears them again in unbind. The one-argument constructor uses the activity's window decor view
 * as the search root and passes it to the two-argument constructor. unbind can succeed only once,
 * because it nulls the stored target and a second call throws IllegalStateException.
 */
package com.dorvoza.walkweilv.ui.activity.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvoza.walkweilv.R;

public class TicketShowPersonalActivity_ViewBinding implements Unbinder {
  private TicketShowPersonalActivity target;

  @UiThread
  public TicketShowPersonalActivity_ViewBinding(TicketShowPersonalActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TicketShowPersonalActivity_ViewBinding(TicketShowPersonalActivity target, View source) {
    this.target = target;

    // Each lookup is required. A missing id or a view that is not a TextView makes the binding
    // fail, and the quoted field description appears in the error.
    target.personalName = Utils.findRequiredViewAsType(source, R.id.personal_name, "field 'personalName'", TextView.class);
    target.personalSex = Utils.findRequiredViewAsType(source, R.id.personal_sex, "field 'personalSex'", TextView.class);
    target.personalCertNumber = Utils.findRequiredViewAsType(source, R.id.personal_certNumber, "field 'personalCertNumber'", TextView.class);
    target.personalPhone = Utils.findRequiredViewAsType(source, R.id.personal_phone, "field 'personalPhone'", TextView.class);
    target.tvCert = Utils.findRequiredViewAsType(source, R.id.tv_cert, "field 'tvCert'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TicketShowPersonalActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The stored target is cleared before the fields are nulled, so a repeated unbind stops at the
    // check above instead of reaching the activity again.
    this.target = null;

    target.personalName = null;
    target.personalSex = null;
    target.personalCertNumber = null;
    target.personalPhone = null;
    target.tvCert = null;
  }
}
