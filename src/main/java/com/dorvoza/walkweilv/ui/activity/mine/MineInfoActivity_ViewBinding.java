/*
 * Links MineInfoActivity's view fields to the views in a layout and sends clicks on the avatar and
 * the two gender views to the activity's OnClick. The constructor looks up each view by id, stores
 * it in the matching target field, and keeps the three clickable views in fields of its own.
 * unbind must run once after binding: it clears every target field, removes the three click
 * listeners, and throws if it is called a second time.
 */
package com.dorvoza.walkweilv.ui.activity.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.widget.CircleImageView;
import com.dorvoza.walkweilv.widget.ClearWriteEditText;
import com.dorvoza.walkweilv.widget.SizeChangeScrollView;

public class MineInfoActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private MineInfoActivity target;

  /**
   * This field and the next two keep the clickable views so unbind can remove their listeners.
   */
  private View view2131296319;

  private View view2131296344;

  private View view2131296590;

  @UiThread
  public MineInfoActivity_ViewBinding(MineInfoActivity target) {
    // Uses the window's decor view as the root, so any id in the activity's layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MineInfoActivity_ViewBinding(final MineInfoActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws with the quoted field name if the id is missing or the view
    // has a different type.
    target.telTxt = Utils.findRequiredViewAsType(source, R.id.tel_txt, "field 'telTxt'", TextView.class);
    // The view is fetched and cast in separate steps because the same instance is also kept and
    // given a listener.
    view = Utils.findRequiredView(source, R.id.avatar_img, "field 'avatarImg' and method 'OnClick'");
    target.avatarImg = Utils.castView(view, R.id.avatar_img, "field 'avatarImg'", CircleImageView.class);
    view2131296319 = view;
    // The debouncing listener drops rapid repeat clicks; all three views call the same OnClick,
    // which receives the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.companyName = Utils.findRequiredViewAsType(source, R.id.company_name, "field 'companyName'", TextView.class);
    target.nameEdit = Utils.findRequiredViewAsType(source, R.id.name_edit, "field 'nameEdit'", ClearWriteEditText.class);
    view = Utils.findRequiredView(source, R.id.boy_tv, "field 'boyTv' and method 'OnClick'");
    target.boyTv = Utils.castView(view, R.id.boy_tv, "field 'boyTv'", TextView.class);
    view2131296344 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.girl_tv, "field 'girlTv' and method 'OnClick'");
    target.girlTv = Utils.castView(view, R.id.girl_tv, "field 'girlTv'", TextView.class);
    view2131296590 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.companyEdit = Utils.findRequiredViewAsType(source, R.id.company_edit, "field 'companyEdit'", TextView.class);
    target.cardNum = Utils.findRequiredViewAsType(source, R.id.card_num, "field 'cardNum'", ClearWriteEditText.class);
    target.adreeTxt = Utils.findRequiredViewAsType(source, R.id.adree_txt, "field 'adreeTxt'", TextView.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", TextView.class);
    target.levelTv = Utils.findRequiredViewAsType(source, R.id.level_tv, "field 'levelTv'", TextView.class);
    target.xfTv = Utils.findRequiredViewAsType(source, R.id.xf_tv, "field 'xfTv'", TextView.class);
    target.expirationTv = Utils.findRequiredViewAsType(source, R.id.expiration_tv, "field 'expirationTv'", TextView.class);
    target.expirationFlag = Utils.findRequiredViewAsType(source, R.id.expiration_flag, "field 'expirationFlag'", TextView.class);
    target.shopEdit = Utils.findRequiredViewAsType(source, R.id.shop_edit, "field 'shopEdit'", TextView.class);
    target.roleTv = Utils.findRequiredViewAsType(source, R.id.role_tv, "field 'roleTv'", TextView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", SizeChangeScrollView.class);
    // shopView is kept as a plain View, so no cast is made.
    target.shopView = Utils.findRequiredView(source, R.id.shop_view, "field 'shopView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MineInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a later call fails at the guard above.
    this.target = null;

    target.telTxt = null;
    target.avatarImg = null;
    target.companyName = null;
    target.nameEdit = null;
    target.boyTv = null;
    target.girlTv = null;
    target.companyEdit = null;
    target.cardNum = null;
    target.adreeTxt = null;
    target.phone = null;
    target.levelTv = null;
    target.xfTv = null;
    target.expirationTv = null;
    target.expirationFlag = null;
    target.shopEdit = null;
    target.roleTv = null;
    target.scrollView = null;
    target.shopView = null;

    // The anonymous listeners hold the target activity, so removing them keeps these views from
    // holding on to it.
    view2131296319.setOnClickListener(null);
    view2131296319 = null;
    view2131296344.setOnClickListener(null);
    view2131296344 = null;
    view2131296590.setOnClickListener(null);
    view2131296590 = null;
  }
}
