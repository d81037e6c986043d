/*
 * Binds ShowPDFActivity's single PDFView by id under a root view, and unbind nulls it again
 * through Butter Knife's Unbinder contract.
 */
package com.dorvoza.walkweilv.ui.activity.line_product;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.joanzapata.pdfview.PDFView;
import com.dorvoza.walkweilv.R;

public class ShowPDFActivity_ViewBinding implements Unbinder {
  private ShowPDFActivity target;

  @UiThread
  public ShowPDFActivity_ViewBinding(ShowPDFActivity target) {
    // Defaults the lookup root to the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShowPDFActivity_ViewBinding(ShowPDFActivity target, View source) {
    this.target = target;

    target.pdfView = Utils.findRequiredViewAsType(source, R.id.pdf_view, "field 'pdfView'", PDFView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShowPDFActivity target = this.target;
    // A second unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pdfView = null;
  }
}
