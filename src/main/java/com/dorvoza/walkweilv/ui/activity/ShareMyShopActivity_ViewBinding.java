/*
 * Binds ShareMyShopActivity's annotated fields to views and wires its two click handlers. The
 * constructor looks up each id, checks its type and stores it in the activity's package-private
 * fields. It also sends debounced clicks on share_btn and back_view to ShareClick and backView.
 * unbind reverses this by nulling every bound field and removing both listeners.
 */
package com.dorvoza.walkweilv.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvoza.walkweilv.R;

public class ShareMyShopActivity_ViewBinding implements Unbinder {
	/**
	 * Cleared by unbind; a null value marks the binding as already released.
	 */
	private ShareMyShopActivity target;

	private View shareBtnView;
	private View backBtnView;

	/**
	 * Uses the window's decor view as the search root, so setContentView must have run before this
	 * constructor.
	 */
	@UiThread
	public ShareMyShopActivity_ViewBinding(ShareMyShopActivity target) {
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public ShareMyShopActivity_ViewBinding(final ShareMyShopActivity target, View source) {
		this.target = target;

		// findRequiredViewAsType throws if the id is missing or the view is of another type, using
		// the quoted field text in the message.
		target.cirleOne = Utils.findRequiredViewAsType(source, R.id.cirle_one, "field 'cirleOne'", ImageView.class);
		target.cirleTwo = Utils.findRequiredViewAsType(source, R.id.cirle_two, "field 'cirleTwo'", ImageView.class);
		View view;
		view = Utils.findRequiredView(source, R.id.share_btn, "field 'shareBtn' and method 'ShareClick'");
		target.shareBtn = Utils.castView(view, R.id.share_btn, "field 'shareBtn'", ImageView.class);
		shareBtnView = view;
		// DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
		// starts ShopCodeActivity only once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.ShareClick();
			}
		});
		target.shopName = Utils.findRequiredViewAsType(source, R.id.shop_name, "field 'shopName'", TextView.class);
		target.shopName2 = Utils.findRequiredViewAsType(source, R.id.shop_name2, "field 'shopName2'", TextView.class);
		target.bigImgLay = Utils.findRequiredViewAsType(source, R.id.big_img_lay, "field 'bigImgLay'", RelativeLayout.class);
		target.smallImg = Utils.findRequiredViewAsType(source, R.id.small_img, "field 'smallImg'", FrameLayout.class);
		target.statusTv = Utils.findRequiredViewAsType(source, R.id.status_tv, "field 'statusTv'", TextView.class);
		target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);

		// back_view has no field on the activity; the view is kept here only so unbind can remove
		// its listener.
		view = Utils.findRequiredView(source, R.id.back_view, "method 'backView'");
		backBtnView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.backView();
			}
		});
	}

	@Override
	@CallSuper
	public void unbind() {
		ShareMyShopActivity target = this.target;
		// A second call to unbind throws instead of silently doing nothing.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.cirleOne = null;
		target.cirleTwo = null;
		target.shareBtn = null;
		target.shopName = null;
		target.shopName2 = null;
		target.bigImgLay = null;
		target.smallImg = null;
		target.statusTv = null;
		target.titleTv = null;

		// Removing the listeners drops the anonymous classes that hold the activity, so the views
		// no longer reference it.
		shareBtnView.setOnClickListener(null);
		shareBtnView = null;
		backBtnView.setOnClickListener(null);
		backBtnView = null;
	}
}
