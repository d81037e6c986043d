/*
 * Connects EditorShareContentActivity's view fields to views in its layout by id and routes taps
 * on the next button to its click method; unbind undoes both. The one-argument constructor
 * searches the window's decor view, and the two-argument one searches any given root.
 */
package com.dorvoza.walkweilv.ui.activity.share_product;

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

public class EditorShareContentActivity_ViewBinding implements Unbinder {
  private EditorShareContentActivity target;

  private View nextBtnView;

  @UiThread
  public EditorShareContentActivity_ViewBinding(EditorShareContentActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditorShareContentActivity_ViewBinding(final EditorShareContentActivity target,
      View source) {
    this.target = target;

    target.editorShopName = Utils.findRequiredViewAsType(source, R.id.editor_shop_name, "field 'editorShopName'", ClearWriteEditText.class);
    target.editShareContent = Utils.findRequiredViewAsType(source, R.id.edit_share_content, "field 'editShareContent'", EditText.class);
    target.editShareContentNum = Utils.findRequiredViewAsType(source, R.id.edit_share_content_num, "field 'editShareContentNum'", TextView.class);
    View view;
    // The next button is looked up once and kept in nextBtnView so unbind can detach its listener,
    // then cast into the field.
    view = Utils.findRequiredView(source, R.id.next_btn, "field 'nextBtn' and method 'click'");
    target.nextBtn = Utils.castView(view, R.id.next_btn, "field 'nextBtn'", TextView.class);
    nextBtnView = view;
    // DebouncingOnClickListener drops taps that follow another too closely, so one press starts a
    // single submission.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EditorShareContentActivity target = this.target;
    // A second unbind throws because the first clears target. Afterwards the activity's view
    // fields are null and must not be used.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editorShopName = null;
    target.editShareContent = null;
    target.editShareContentNum = null;
    target.nextBtn = null;

    nextBtnView.setOnClickListener(null);
    nextBtnView = null;
  }
}
