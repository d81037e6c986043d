/*
 * Shows the signed-in user's shop page. It makes the status bar transparent, fills two name labels
 * from User and spins two circle images with opposite rotation animations. A tap on the small
 * image grows the large layout from scale 0 to 1, and a tap on the large layout shrinks it back.
 * The handler then hides the large layout once the shrink has run. The share button opens
 * ShopCodeActivity and the back view closes the screen. The view fields are filled by
 * ShareMyShopActivity_ViewBinding, so they are null until binding has run.
 */
package com.dorvoza.walkweilv.ui.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.ui.activity.mine.ShopCodeActivity;
import com.dorvoza.walkweilv.ui.base.IBaseActivity;
import com.dorvoza.walkweilv.utils.DeviceUtils;
import com.dorvoza.walkweilv.utils.SystemUtil;
import com.dorvoza.walkweilv.utils.User;

public class ShareMyShopActivity extends IBaseActivity {

    /**
     * The two rotating circles; each gets its own animation in initData and both are stopped in
     * onDestroy.
     */
    @BindView(R.id.cirle_one)
    ImageView cirleOne;
    @BindView(R.id.cirle_two)
    ImageView cirleTwo;
    @BindView(R.id.share_btn)
    ImageView shareBtn;
    @BindView(R.id.shop_name)
    TextView shopName;
    @BindView(R.id.shop_name2)
    TextView shopName2;
    /**
     * Assigned in initData; the share URL ends with the current User id.
     */
    private String head_url = "";
    private String share_url = "";
    /**
     * Loaded from anim resources in initData, one per circle, so the two circles turn in opposite
     * directions.
     */
    private Animation left_anim;
    private Animation right_anim;

    @BindView(R.id.big_img_lay)
    RelativeLayout bigImgLay;
    @BindView(R.id.small_img)
    FrameLayout smallImg;
    @BindView(R.id.status_tv)
    TextView statusTv;
    @BindView(R.id.title_tv)
    TextView titleTv;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From API 20 up, the window drops the translucent flags, lays content out under a
        // transparent status bar and draws the bar background itself; on exactly API 19 it falls
        // back to FLAG_TRANSLUCENT_STATUS.
        if (Build.VERSION.SDK_INT >= 19) {
            statustTran = true;
            if (Build.VERSION.SDK_INT > 19) {
                Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
        // The layout is inflated only after the window flags are set, so its first layout pass
        // already runs under the fullscreen system UI settings.
        setContentView(R.layout.activity_share_my_shop);
    }

    @OnClick(R.id.share_btn)
    public void ShareClick() {
        startActivity(new Intent(this, ShopCodeActivity.class));
    }

    @OnClick(R.id.back_view)
    public void backView() {
        finish();
    }


    @Override
    public void initData() {
        setTitle("我的店铺");
        showActionBar(false);
        setStatusHeight();
        String shop_name = User.getName();
        // Names longer than three characters are cut for the short label; for example "ABCDE"
        // becomes "ABC...的店铺", while "AB" becomes "AB的店铺". shopName2 always shows the full name.
        if (shop_name.length() > 3) {
            shop_name = shop_name.substring(0, 3) + "...的店铺";
        } else {
            shop_name += "的店铺";
        }
        shopName.setText(shop_name);
        shopName2.setText(User.getName() + "的店铺");
        head_url = "http://app-host.example/images/common/app.png";
        right_anim = AnimationUtils.loadAnimation(this, R.anim.right_rotate_anim);
        left_anim = AnimationUtils.loadAnimation(this, R.anim.left_rotate_anim);
        share_url = "http://app-host.example/h5/index.html?assistant_id=" + User.getUid();
        // Each circle runs its own Animation instance, so clearing one in onDestroy does not
        // affect the other.
        cirleOne.startAnimation(right_anim);
        cirleTwo.startAnimation(left_anim);

        // Opening: both scale animators run together through play().with() for 1000 ms, and the
        // layout is made visible right after start so its first frame is drawn at scale 0.
        smallImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ObjectAnimator animY = ObjectAnimator.ofFloat(bigImgLay, "scaleY", 0f, 1f);//对Y轴进行拉伸
                ObjectAnimator animX = ObjectAnimator.ofFloat(bigImgLay, "scaleX", 0f, 1f);//对X轴进行拉伸
                AnimatorSet set = new AnimatorSet();
                set.play(animY).with(animX);
                set.setDuration(1000);
                set.start();
                bigImgLay.setVisibility(View.VISIBLE);
            }
        });

        // Closing: the shrink lasts 1000 ms, and the hide message is posted with the same 1000 ms
        // delay, so the layout turns GONE only after it has reached scale 0. Without that message
        // it would stay VISIBLE at zero size.
        bigImgLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ObjectAnimator animY = ObjectAnimator.ofFloat(bigImgLay, "scaleY", 1f, 0f);//对Y轴进行拉伸
                ObjectAnimator animX = ObjectAnimator.ofFloat(bigImgLay, "scaleX", 1f, 0f);//对X轴进行拉伸
                AnimatorSet set = new AnimatorSet();
                set.play(animY).with(animX);
                set.setDuration(1000);
                set.start();
                // setStatusHeight makes the same call; here its return value is ignored.
                SystemUtil.StatusBarLightMode(ShareMyShopActivity.this);
                handler.sendEmptyMessageDelayed(0x00, 1000);
            }
        });

    }

    /**
     * Clears the rotation animations on both circles so they stop when the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        cirleOne.clearAnimation();
        cirleTwo.clearAnimation();
    }

    /**
     * Any message hides the large layout; the only sender is the large layout's click listener,
     * which posts what = 0x00.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            bigImgLay.setVisibility(View.GONE);
        }
    };

    /**
     * Sizes the placeholder statusTv to the device status-bar height so that content starts below
     * the transparent bar. The height is written into its existing LayoutParams. The background is
     * white when StatusBarLightMode returns non-zero, and status_gray otherwise.
     */
    private void setStatusHeight() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusbarHeight = DeviceUtils.getStatuBarHeight(this);
            ViewGroup.LayoutParams params = statusTv.getLayoutParams();
            statusTv.setVisibility(View.VISIBLE);
            params.height = statusbarHeight;
            if (SystemUtil.StatusBarLightMode(this) != 0) {
                statusTv.setBackgroundResource(R.color.white);
            } else {
                statusTv.setBackgroundResource(R.color.status_gray);
            }
        }
    }

    /**
     * Writes the title into the layout's own titleTv rather than the window title; initData calls
     * it with the page title.
     */
    @Override
    public void setTitle(String title) {
        titleTv.setText(title);
    }

}
