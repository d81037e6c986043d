/*
 * Connects AddParnterActivity's fields to views in its layout and wires five views to the
 * activity's click method. The one-argument constructor uses the window's decor view as the lookup
 * root. The two-argument constructor looks up each required view, casts it to the field's type,
 * stores it, and wraps each click in a debouncing listener. The five clickable views are also kept
 * here so unbind can remove their listeners. unbind clears every field and listener, and a second
 * call throws.
 */
package com.dorvoza.walkweilv.ui.activity.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.widget.ClearWriteEditText;
import com.dorvoza.walkweilv.widget.SizeChangeScrollView;

public class AddParnterActivity_ViewBinding implements Unbinder {

  /**
   * Set by the constructor and nulled by unbind. A null value means the bindings have already been
   * cleared.
   */
  private AddParnterActivity target;
  /**
   * Each of these five fields holds one clickable view: boy, girl, start, send and save, in that
   * order. They are kept only so unbind can detach the listeners.
   */
  private View view2131296344;
  private View view2131296590;
  private View view2131297171;
  private View view2131297121;
  private View view2131297085;

  @UiThread
  public AddParnterActivity_ViewBinding(AddParnterActivity target) {
    // Uses the activity's decor view as the root, so every id lookup searches the whole window
    // content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddParnterActivity_ViewBinding(final AddParnterActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing or the view is not of the given class. The
    // quoted text names the field in that error.
    target.nameEdit = Utils.findRequiredViewAsType(source, R.id.name_edit, "field 'nameEdit'", ClearWriteEditText.class);
    View view;
    // Some views are both a field and a click target. Each is found once, cast for the field,
    // stored for unbind, then given a listener.
    view = Utils.findRequiredView(source, R.id.boy_tv, "field 'boyTv' and method 'click'");
    target.boyTv = Utils.castView(view, R.id.boy_tv, "field 'boyTv'", TextView.class);
    view2131296344 = view;
    // The debouncing listener forwards to click through doClick. All five targets share the one
    // click method, which tells them apart by the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.click(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.girl_tv, "field 'girlTv' and method 'click'");
    target.girlTv = Utils.castView(view, R.id.girl_tv, "field 'girlTv'", TextView.class);
    view2131296590 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.click(clickedView);
      }
    });
    target.cardEdit = Utils.findRequiredViewAsType(source, R.id.card_edit, "field 'cardEdit'", ClearWriteEditText.class);
    target.costEdit = Utils.findRequiredViewAsType(source, R.id.cost_edit, "field 'costEdit'", ClearWriteEditText.class);
    view = Utils.findRequiredView(source, R.id.start_tv, "field 'startTv' and method 'click'");
    target.startTv = Utils.castView(view, R.id.start_tv, "field 'startTv'", TextView.class);
    view2131297171 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.click(clickedView);
      }
    });
    // endTv is bound as a field only. Unlike startTv, it gets no click listener.
    target.endTv = Utils.findRequiredViewAsType(source, R.id.end_tv, "field 'endTv'", TextView.class);
    target.profitEdit = Utils.findRequiredViewAsType(source, R.id.profit_edit, "field 'profitEdit'", ClearWriteEditText.class);
    target.phoneEdit = Utils.findRequiredViewAsType(source, R.id.phone_edit, "field 'phoneEdit'", ClearWriteEditText.class);
    target.codeEdit = Utils.findRequiredViewAsType(source, R.id.code_edit, "field 'codeEdit'", EditText.class);
    view = Utils.findRequiredView(source, R.id.send_tv, "field 'sendTv' and method 'click'");
    target.sendTv = Utils.castView(view, R.id.send_tv, "field 'sendTv'", TextView.class);
    view2131297121 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.click(clickedView);
      }
    });
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", SizeChangeScrollView.class);
    // The save view has no field on the activity. It is looked up only to attach the click
    // listener and is kept for unbind.
    view = Utils.findRequiredView(source, R.id.save_tv, "method 'click'");
    view2131297085 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.click(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddParnterActivity target = this.target;
    // A second unbind finds the nulled target and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameEdit = null;
    target.boyTv = null;
    target.girlTv = null;
    target.cardEdit = null;
    target.costEdit = null;
    target.startTv = null;
    target.endTv = null;
    target.profitEdit = null;
    target.phoneEdit = null;
    target.codeEdit = null;
    target.sendTv = null;
    target.scrollView = null;

    // Removing the listeners lets the views drop the anonymous listener objects that hold the
    // activity.
    view2131296344.setOnClickListener(null);
    view2131296344 = null;
    view2131296590.setOnClickListener(null);
    view2131296590 = null;
    view2131297171.setOnClickListener(null);
    view2131297171 = null;
    view2131297121.setOnClickListener(null);
    view2131297121 = null;
    view2131297085.setOnClickListener(null);
    view2131297085 = null;
  }
}
