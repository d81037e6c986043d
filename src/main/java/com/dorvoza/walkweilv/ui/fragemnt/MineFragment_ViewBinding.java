/*
 * Looks up the fragment's views inside a source view, stores seven of them in the fragment's
 * fields, and sends clicks on eleven of them to the fragment's single OnClick method, which has to
 * tell them apart by the view passed in. The constructor does all the binding at once. unbind
 * undoes it by nulling the fragment's fields and detaching every listener, and it may run only
 * once per instance. The private view fields exist so unbind can reach the clickable views,
 * including those the fragment keeps no field for.
 */
package com.dorvoza.walkweilv.ui.fragemnt;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.widget.CircleImageView;

public class MineFragment_ViewBinding implements Unbinder {
    /**
     * The bound fragment. unbind sets it to null, which is how a second unbind call is detected.
     */
    private MineFragment target;

    /**
     * Clickable views kept for unbind. Each is set in the constructor together with its listener,
     * so all eleven are non-null until unbind.
     */
    private View newsLayView;
    private View avatarImgView;
    private View housekeeperUpgradeView;
    private View myCustomerView;
    private View myPartnerView;
    private View myInfoView;
    private View capitalManageView;
    private View myCardView;
    private View partnerAchievementView;
    private View shareShopView;
    private View settingView;

    /**
     * Must run on the main thread, and source must already hold every id used below, because each
     * required lookup throws when its id is missing and names the field or method from the
     * description string.
     */
    @UiThread
    public MineFragment_ViewBinding(final MineFragment target, View source) {
        this.target = target;

        View view;
        target.telTxt = Utils.findRequiredViewAsType(source, R.id.tel_txt, "field 'telTxt'", TextView.class);
        target.companyName = Utils.findRequiredViewAsType(source, R.id.company_name, "field 'companyName'", TextView.class);
        // A view that is both stored and clickable is found once as a plain View, so the same
        // object gets the listener. castView then checks the type: news_lay must be a FrameLayout,
        // or the cast throws.
        view = Utils.findRequiredView(source, R.id.news_lay, "field 'newsLay' and method 'OnClick'");
        target.newsLay = Utils.castView(view, R.id.news_lay, "field 'newsLay'", FrameLayout.class);
        newsLayView = view;
        // Debouncing listeners share one gate, so after a click, a second click on any of these
        // views is dropped until the next main-loop pass.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.avatar_img, "field 'avatarImg' and method 'OnClick'");
        target.avatarImg = Utils.castView(view, R.id.avatar_img, "field 'avatarImg'", CircleImageView.class);
        avatarImgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        target.levelTv = Utils.findRequiredViewAsType(source, R.id.level_tv, "field 'levelTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.housekeeper_upgrade, "field 'housekeeperUpgrade' and method 'OnClick'");
        target.housekeeperUpgrade = Utils.castView(view, R.id.housekeeper_upgrade, "field 'housekeeperUpgrade'", TextView.class);
        housekeeperUpgradeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        // From here on, the views are bound only for clicks. They are kept in this binding, not on
        // the fragment.
        target.redTip = Utils.findRequiredViewAsType(source, R.id.redTip, "field 'redTip'", TextView.class);
        view = Utils.findRequiredView(source, R.id.my_customer, "method 'OnClick'");
        myCustomerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.my_partner, "method 'OnClick'");
        myPartnerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.my_info, "method 'OnClick'");
        myInfoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.capital_manage, "method 'OnClick'");
        capitalManageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.my_card, "method 'OnClick'");
        myCardView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.partner_achievement, "method 'OnClick'");
        partnerAchievementView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.share_shop, "method 'OnClick'");
        shareShopView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.setting, "method 'OnClick'");
        settingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copied to a local first so the fragment's fields can still be nulled through it once
        // this.target is cleared.
        MineFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Only the seven fields this binding assigned are cleared, so the fragment must not read
        // them after unbind.
        target.telTxt = null;
        target.companyName = null;
        target.newsLay = null;
        target.avatarImg = null;
        target.levelTv = null;
        target.housekeeperUpgrade = null;
        target.redTip = null;

        // Each listener is removed before its reference is dropped, so the views stop holding
        // anonymous listeners that capture the fragment.
        newsLayView.setOnClickListener(null);
        newsLayView = null;
        avatarImgView.setOnClickListener(null);
        avatarImgView = null;
        housekeeperUpgradeView.setOnClickListener(null);
        housekeeperUpgradeView = null;
        myCustomerView.setOnClickListener(null);
        myCustomerView = null;
        myPartnerView.setOnClickListener(null);
        myPartnerView = null;
        myInfoView.setOnClickListener(null);
        myInfoView = null;
        capitalManageView.setOnClickListener(null);
        capitalManageView = null;
        myCardView.setOnClickListener(null);
        myCardView = null;
        partnerAchievementView.setOnClickListener(null);
        partnerAchievementView = null;
        shareShopView.setOnClickListener(null);
        shareShopView = null;
        settingView.setOnClickListener(null);
        settingView = null;
    }
}
