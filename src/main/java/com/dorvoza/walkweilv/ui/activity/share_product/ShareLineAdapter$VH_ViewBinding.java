/*
 * Binds the views of one share-product row to the fields of ShareLineAdapter.VH, and later
 * releases them. The constructor finds each view under source by its id and casts it to the
 * expected widget type. It fails with an exception if a view is missing. unbind() nulls the same
 * fields and may run once per binding.
 */
package com.dorvoza.walkweilv.ui.activity.share_product;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvoza.walkweilv.R;

public class ShareLineAdapter$VH_ViewBinding implements Unbinder {
  /**
   * Holds the holder being filled; it is set to null in unbind, which marks this binding as
   * cleared.
   */
  private ShareLineAdapter.VH target;

  @UiThread
  public ShareLineAdapter$VH_ViewBinding(ShareLineAdapter.VH target, View source) {
    this.target = target;

    // The quoted field name is used in the exception message when the id is absent from the row
    // layout. Layout ids and holder fields must therefore be renamed together.
    target.ivCheckable = Utils.findRequiredViewAsType(source, R.id.iv_checkable, "field 'ivCheckable'", ImageView.class);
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
    ShareLineAdapter.VH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields are nulled means a second unbind call reaches the null
    // check and throws instead of running twice.
    this.target = null;

    // The thirteen fields nulled here are exactly the thirteen set in the constructor. Adding a
    // view to VH needs a matching line in both places.
    target.ivCheckable = null;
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
