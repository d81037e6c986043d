/*
 * Binds the eight view fields of a ShareTicketAdapter.VH holder to the views with matching ids in
 * its item layout, and clears them again. The constructor looks up each id under source and casts
 * the result to ImageView or TextView. unbind nulls the same fields and drops the holder
 * reference, so a second call throws IllegalStateException instead of running twice.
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

public class ShareTicketAdapter$VH_ViewBinding implements Unbinder {
  /**
   * Holder being bound; null once unbind has run, which is what the guard in unbind checks.
   */
  private ShareTicketAdapter.VH target;

  @UiThread
  public ShareTicketAdapter$VH_ViewBinding(ShareTicketAdapter.VH target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception if the id is absent or the view has another
    // type; the quoted string names the field in that message.
    target.ivCheckable = Utils.findRequiredViewAsType(source, R.id.iv_checkable, "field 'ivCheckable'", ImageView.class);
    target.ivProductImage = Utils.findRequiredViewAsType(source, R.id.iv_productImage, "field 'ivProductImage'", ImageView.class);
    target.tvStartCity = Utils.findRequiredViewAsType(source, R.id.tv_startCity, "field 'tvStartCity'", TextView.class);
    target.tvProductType = Utils.findRequiredViewAsType(source, R.id.tv_productType, "field 'tvProductType'", TextView.class);
    target.tvProductName = Utils.findRequiredViewAsType(source, R.id.tv_productName, "field 'tvProductName'", TextView.class);
    target.tvWordLi = Utils.findRequiredViewAsType(source, R.id.tv_word_li, "field 'tvWordLi'", TextView.class);
    target.tvFanliNumb = Utils.findRequiredViewAsType(source, R.id.tv_fanli_numb, "field 'tvFanliNumb'", TextView.class);
    target.productPrice = Utils.findRequiredViewAsType(source, R.id.product_price, "field 'productPrice'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareTicketAdapter.VH target = this.target;
    // Reading the field into a local before nulling it lets the fields below be cleared after the
    // reference is dropped.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivCheckable = null;
    target.ivProductImage = null;
    target.tvStartCity = null;
    target.tvProductType = null;
    target.tvProductName = null;
    target.tvWordLi = null;
    target.tvFanliNumb = null;
    target.productPrice = null;
  }
}
