/*
 * Connects SetActivity's annotated fields to views found under a given root and wires its six
 * click methods. Each clickable view is looked up as required, cast to its field's type, kept in a
 * view field for unbinding, and given a DebouncingOnClickListener that calls the matching
 * SetActivity method. clearCrash and showPrfitSwitch are only looked up, with no listener. unbind
 * nulls the activity's fields and detaches every listener, and works only once.
 */
package com.dorvoza.walkweilv.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.widget.SwitchView;

public class SetActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private SetActivity target;

  /**
   * These six view fields exist only so that unbind can remove the click listeners it set.
   */
  private View view2131296256;

  private View view2131296406;

  private View view2131296605;

  private View view2131296962;

  private View view2131297005;

  private View view2131297081;

  @UiThread
  public SetActivity_ViewBinding(SetActivity target) {
    // Uses the window's decor view as the root, so the activity's layout has to be set before this
    // constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SetActivity_ViewBinding(final SetActivity target, View source) {
    this.target = target;

    View view;
    // A view missing from the tree makes the lookup fail with a message built from the description
    // text, which names both the field and the method.
    view = Utils.findRequiredView(source, R.id.safe, "field 'safe' and method 'safeClick'");
    target.safe = Utils.castView(view, R.id.safe, "field 'safe'", TextView.class);
    view2131297081 = view;
    // The debouncing listener drops clicks that come in before the previous click has been
    // handled, so one fast double tap opens the screen only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.safeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.about, "field 'about' and method 'aboutClick'");
    target.about = Utils.castView(view, R.id.about, "field 'about'", TextView.class);
    view2131296256 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.aboutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.help, "field 'help' and method 'elpClick'");
    target.help = Utils.castView(view, R.id.help, "field 'help'", TextView.class);
    view2131296605 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.elpClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.phone, "field 'phone' and method 'phoneClick'");
    target.phone = Utils.castView(view, R.id.phone, "field 'phone'", TextView.class);
    view2131296962 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.phoneClick();
      }
    });
    // This TextView gets no click binding; the clear action is wired on clearCrashLay below.
    target.clearCrash = Utils.findRequiredViewAsType(source, R.id.clear_crash, "field 'clearCrash'", TextView.class);
    view = Utils.findRequiredView(source, R.id.quit_login, "field 'quitLogin' and method 'quitClick'");
    target.quitLogin = Utils.castView(view, R.id.quit_login, "field 'quitLogin'", Button.class);
    view2131297005 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.quitClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.clear_crash_lay, "field 'clearCrashLay' and method 'clearClick'");
    target.clearCrashLay = Utils.castView(view, R.id.clear_crash_lay, "field 'clearCrashLay'", RelativeLayout.class);
    view2131296406 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearClick();
      }
    });
    target.showPrfitSwitch = Utils.findRequiredViewAsType(source, R.id.show_prfit_switch, "field 'showPrfitSwitch'", SwitchView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SetActivity target = this.target;
    // A second unbind throws, because target was already nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.safe = null;
    target.about = null;
    target.help = null;
    target.phone = null;
    target.clearCrash = null;
    target.quitLogin = null;
    target.clearCrashLay = null;
    target.showPrfitSwitch = null;

    // Removing the listeners stops the views from keeping the activity reachable through their
    // click handlers.
    view2131297081.setOnClickListener(null);
    view2131297081 = null;
    view2131296256.setOnClickListener(null);
    view2131296256 = null;
    view2131296605.setOnClickListener(null);
    view2131296605 = null;
    view2131296962.setOnClickListener(null);
    view2131296962 = null;
    view2131297005.setOnClickListener(null);
    view2131297005 = null;
    view2131296406.setOnClickListener(null);
    view2131296406 = null;
  }
}
