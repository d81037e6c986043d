/*
 * Binds the views of a LineProductAdapter.VH from its item view and later releases them. The
 * constructor looks up each id in source and assigns it to the matching field. It fails with an
 * exception if a view is missing or of the wrong type, and the quoted field name is used in that
 * message. unbind sets every field to null, so the holder no longer references the views.
 */
package com.dorvoza.walkweilv.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvoza.walkweilv.R;

public class LineProductAdapter$VH_ViewBinding implements Unbinder {
  private LineProductAdapter.VH target;

  @UiThread
  public LineProductAdapter$VH_ViewBinding(LineProductAdapter.VH target, View source) {
    this.target = target;

    target.ivProductImage = Utils.findRequiredViewAsType(source, R.id.iv_productImage, "field 'ivProductImage'", ImageView.class);
    target.tvStartCity = Utils.findRequiredViewAsType(source, R.id.tv_startCity, "field 'tvStartCity'", TextView.class);
    target.tvProductType = Utils.findRequiredViewAsType(source, R.id.tv_productType, "field 'tvProductType'", TextView.class);
    target.tvProductName = Utils.findRequiredViewAsType(source, R.id.tv_productName, "field 'tvProductName'", TextView.class);
    target.tvWordLi = Utils.findRequiredViewAsType(source, R.id.tv_word_li, "field 'tvWordLi'", TextView.class);
    target.tvFanliNumb = Utils.findRequiredViewAsType(source, R.id.tv_fanli_numb, "field 'tvFanliNumb'", TextView.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.textView, "field 'textView'", TextView.class);
    target.productPrice = Utils.findRequiredViewAsType(source, R.id.product_price, "field 'productPrice'", TextView.class);
    target.tvTag1 = Utils.findRequiredViewAsType(source, R.id.tv_tag1, "field 'tvTag1'", TextView.class);
    target.tvTag2 = Utils.findRequiredViewAsType(source, R.id.tv_tag2, "field 'tvTag2'", TextView.class);
    target.tvTag3 = Utils.findRequiredViewAsType(source, R.id.tv_tag3, "field 'tvTag3'", TextView.class);
    target.ivTop = Utils.findRequiredViewAsType(source, R.id.iv_top, "field 'ivTop'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LineProductAdapter.VH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a second unbind fails the check above and throws.
    this.target = null;

    target.ivProductImage = null;
    target.tvStartCity = null;
    target.tvProductType = null;
    target.tvProductName = null;
    target.tvWordLi = null;
    target.tvFanliNumb = null;
    target.textView = null;
    target.productPrice = null;
    target.tvTag1 = null;
    target.tvTag2 = null;
    target.tvTag3 = null;
    target.ivTop = null;
  }
}
