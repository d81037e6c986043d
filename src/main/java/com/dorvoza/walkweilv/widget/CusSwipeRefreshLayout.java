/*
 * A pull-to-refresh and push-to-load-more layout built on SuperSwipeRefreshLayout, with a custom
 * footer and, on SDK versions above 18, an animated header. The constructors inflate both views,
 * then register one pull listener and one push listener with the parent. The pull listener starts
 * or stops the header's frame animation and scrolling image loop, depending on whether the pull
 * distance grows or shrinks. The push listener switches the footer text, colour and spinner by the
 * loadComplete flag. Each event is also forwarded to the listeners held by this class.
 */
package com.dorvoza.walkweilv.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvoza.walkweilv.R;
import com.dorvoza.walkweilv.utils.DeviceUtils;

public class CusSwipeRefreshLayout extends SuperSwipeRefreshLayout {
    /**
     * Callers' listeners, each optional and null-checked before use; the parent only ever sees the
     * internal listeners set in setRefreshLoadListener.
     */
    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;
    private OnPullDistanceListener onPullDistanceListener;

    private ImageView img1;
    private ImageView img2;
    private AnimatorSet set;
    /**
     * Last nonzero pull distance, compared with the next one to tell whether the user is still
     * pulling down or easing back.
     */
    private int pullDis;
    private AnimationDrawable animationDrawable;
    /**
     * Kept here as well as in the parent so the footer callbacks can choose the end-of-list text
     * without asking the parent.
     */
    private boolean loadComplete;
    private ProgressBar footerProgressBar;
    private TextView footerTextView;

    private Context context;

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public void setOnPullDistanceListener(OnPullDistanceListener onPullDistanceListener) {
        this.onPullDistanceListener = onPullDistanceListener;
    }

    @Override
    public void setLoadComplete(boolean loadComplete) {
        this.loadComplete = loadComplete;
        super.setLoadComplete(loadComplete);
    }

    /**
     * AnimatorSet pause and isPaused exist only from API 19 (KITKAT). Both header animations are
     * halted before the parent changes the refresh state.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void setRefreshing(boolean refreshing) {
        if (null != set) {
            if (!set.isPaused()) set.pause();
        }
        if (null != animationDrawable) {
            animationDrawable.stop();
        }
        super.setRefreshing(refreshing);
    }

    public CusSwipeRefreshLayout(Context context) {
        super(context);
        // The field must be set before initView, because createFooter and createHeand inflate with
        // this.context.
        this.context = context;
        initView();
        setRefreshLoadListener();
    }

    public CusSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
        setRefreshLoadListener();
    }

    private void initView() {
        View footerView = createFooter();
        if (null != footerView) {
            setFooterView(footerView);
        }
        // Only SDK versions above 18, which can pause an AnimatorSet, get the header. Below that,
        // set and animationDrawable stay null, which is why every use of them is null-checked.
        if (DeviceUtils.getSDKVersion() > 18) {
            setHeaderView(createHeand());
        } else {
            setTargetScrollWithLayout(false);
        }
    }

    protected View createFooter() {
        View footerView = LayoutInflater.from(context).inflate(R.layout.layout_footer, null);
        footerProgressBar = (ProgressBar) footerView.findViewById(R.id.footer_pb_view);
        footerTextView = (TextView) footerView.findViewById(R.id.footer_text_view);
        // The spinner starts hidden and is shown only once onLoadMore actually asks for more data.
        footerProgressBar.setVisibility(GONE);
        footerTextView.setText("上拉加载更多");
        return footerView;
    }

    protected View createHeand() {
        View mHeaderView = LayoutInflater.from(context).inflate(R.layout.layout_head, null);
        img1 = (ImageView) mHeaderView.findViewById(R.id.img1);
        img2 = (ImageView) mHeaderView.findViewById(R.id.img2);
        ImageView refreshAnim = (ImageView) mHeaderView.findViewById(R.id.refresh_anim);
        // The refresh_anim view's background must be an AnimationDrawable or this cast throws. It
        // is started and stopped from onPullDistance.
        animationDrawable = (AnimationDrawable) refreshAnim.getBackground();

        setHeaderViewAnim();
        return mHeaderView;
    }

    private void setHeaderViewAnim() {
        int scW = DeviceUtils.getScreenWidth(context);
        // The two zero-duration animators place the images at once: img1 at 0, img2 one screen
        // width to the left.
        ObjectAnimator.ofFloat(img1, "translationX", 0f, 0f).setDuration(0).start();
        ObjectAnimator.ofFloat(img2, "translationX", 0f, -scW).setDuration(0).start();
        // Each image slides one screen width rightward and repeats forever. For example, on a 1080
        // px screen img1 moves 0→1080 while img2 moves -1080→0, so img2 fills the space img1
        // leaves and the header appears to scroll endlessly.
        ObjectAnimator o1 = ObjectAnimator.ofFloat(img1, "translationX", 0f, scW).setDuration(0);
        ObjectAnimator o2 = ObjectAnimator.ofFloat(img2, "translationX", -scW, 0f).setDuration(0);

        o1.setRepeatCount(ValueAnimator.INFINITE);
        o2.setRepeatCount(ValueAnimator.INFINITE);

        o1.setInterpolator(new LinearInterpolator());
        o2.setInterpolator(new LinearInterpolator());

        set = new AnimatorSet();
        // AnimatorSet.setDuration overrides the children's zero durations, so each loop lasts 3000
        // ms. The set is built here but only started once a pull grows.
        set.setDuration(3000);
        set.playTogether(o1, o2);
    }

    private void setRefreshLoadListener() {
        setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                if (null != onRefreshListener) {
                    onRefreshListener.onRefresh();
                }
            }

            @Override
            public void onPullEnable(boolean enable) {
            }

            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public void onPullDistance(int distance) {
                if (null != onPullDistanceListener) {
                    onPullDistanceListener.onPullDistance(distance);
                }
                // Distance 0 means the header is fully hidden, so both animations stop.
                if (distance == 0) {
                    if (null != set) {
                        if (!set.isPaused()) set.pause();
                    }
                    if (null != animationDrawable) {
                        animationDrawable.stop();
                    }
                } else {
                    // A shrinking distance (say 120 then 100) means the user is easing back, so
                    // animations stop. An equal or larger one starts them, resuming the set if it
                    // was paused or starting it on first use.
                    if (pullDis > distance) {
                        if (null != animationDrawable) {
                            animationDrawable.stop();
                        }
                        if (null != set) {
                            if (!set.isPaused()) set.pause();
                        }
                    } else {
                        if (null != animationDrawable) {
                            animationDrawable.start();
                        }
                        if (null != set) {
                            if (set.isPaused()) set.resume();
                            if (!set.isStarted()) set.start();
                        }
                    }
                    pullDis = distance;
                }
            }
        });
        setOnPushLoadMoreListener(new SuperSwipeRefreshLayout.OnPushLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Once loading is marked complete, a push only shows the end text and calls
                // setLoadMore(false); the caller's listener is not notified.
                if (loadComplete) {
                    footerTextView.setText("已经到底啦");
                    footerTextView.setTextColor(getResources().getColor(R.color.mix_money));
                    setLoadMore(false);
                } else {
                    if (null != onLoadMoreListener) {
                        onLoadMoreListener.OnLoadMore();
                    }
                    footerTextView.setTextColor(getResources().getColor(R.color.login_blue));
                    footerTextView.setText("努力加载中");
                    footerProgressBar.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onPushEnable(boolean enable) {
                // Called as the push crosses its threshold: enable picks the release-to-load text
                // over the pull-up text, unless loading is already complete.
                footerProgressBar.setVisibility(GONE);
                if (loadComplete) {
                    footerTextView.setTextColor(getResources().getColor(R.color.mix_money));
                    footerTextView.setText("已经到底啦");
                } else {
                    footerTextView.setText(enable ? "松开加载" : "上拉加载");
                    footerTextView.setTextColor(getResources().getColor(R.color.login_blue));
                }
            }

            @Override
            public void onPushDistance(int distance) {}
        });
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadMoreListener {
        void OnLoadMore();
    }

    public interface OnPullDistanceListener {
        void onPullDistance(int distance);
    }
}
