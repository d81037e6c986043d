/*
 * Binds an UpdatePassActivity's views to its fields and sends taps on three of them to its
 * onClick. unbind undoes all of this. The constructor looks up each view inside a source view and
 * casts it to the field's type. It keeps the three clickable views in private fields so that
 * unbind can later remove their listeners. unbind works once: a second call finds target null and
 * throws.
 */
package com.dorvoza.walkweilv.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.widget.ClearWriteEditText;

public class UpdatePassActivity_ViewBinding implements Unbinder {
  private UpdatePassActivity target;

  private View view2131296923;

  private View view2131296425;

  private View view2131296494;

  @UiThread
  public UpdatePassActivity_ViewBinding(UpdatePassActivity target) {
    // With no source given, lookups run against the activity window's decor view, so the views
    // must already be in that window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UpdatePassActivity_ViewBinding(final UpdatePassActivity target, View source) {
    this.target = target;

    View view;
    target.oldPass = Utils.findRequiredViewAsType(source, R.id.old_pass, "field 'oldPass'", ClearWriteEditText.class);
    target.passEdit = Utils.findRequiredViewAsType(source, R.id.pass_edit, "field 'passEdit'", ClearWriteEditText.class);
    // The view is fetched once as a plain View so the same instance can be cast into the field and
    // also given the click listener. The description string names both uses for the failure
    // message.
    view = Utils.findRequiredView(source, R.id.pass_img, "field 'passImg' and method 'onClick'");
    target.passImg = Utils.castView(view, R.id.pass_img, "field 'passImg'", ImageView.class);
    view2131296923 = view;
    // DebouncingOnClickListener filters repeated taps that arrive in quick succession before
    // handing the click to doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.confirmPass = Utils.findRequiredViewAsType(source, R.id.confirm_pass, "field 'confirmPass'", ClearWriteEditText.class);
    view = Utils.findRequiredView(source, R.id.confirm_img, "field 'confirmImg' and method 'onClick'");
    target.confirmImg = Utils.castView(view, R.id.confirm_img, "field 'confirmImg'", ImageView.class);
    view2131296425 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.do_btn, "field 'doBtn' and method 'onClick'");
    target.doBtn = Utils.castView(view, R.id.do_btn, "field 'doBtn'", Button.class);
    view2131296494 = view;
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
    UpdatePassActivity target = this.target;
    // Clearing target first makes a repeated unbind fail here instead of running the clearing
    // steps twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.oldPass = null;
    target.passEdit = null;
    target.passImg = null;
    target.confirmPass = null;
    target.confirmImg = null;
    target.doBtn = null;

    // Removing the listeners drops the activity reference that each anonymous listener holds
    // through its captured target.
    view2131296923.setOnClickListener(null);
    view2131296923 = null;
    view2131296425.setOnClickListener(null);
    view2131296425 = null;
    view2131296494.setOnClickListener(null);
    view2131296494 = null;
  }
}
