package com.dorvoza.walkweilv.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

/**
 * Holds one scrolling target plus a header and a footer view. Pulling down while the target is at
 * its top reveals the header and, released past the header's height, starts a refresh; pushing up
 * while the target is at its end reveals the footer and, released past the footer's height, starts
 * a load. The header and footer sit just outside the bounds and slide in with the content.
 */
public class SuperSwipeRefreshLayout extends ViewGroup {

    private static final float DRAG_RATE = 0.5f;
    private static final int ANIM_DURATION = 200;

    private View target;
    private View headerView;
    private View footerView;

    private OnPullRefreshListener pullRefreshListener;
    private OnPushLoadMoreListener pushLoadMoreListener;

    private boolean targetScrollWithLayout = true;
    private boolean canRefresh = true;
    private boolean canLoadMore = true;
    private boolean loadComplete;

    private boolean refreshing;
    private boolean loadingMore;

    // Current header reveal (>= 0) and footer reveal (>= 0), in px.
    private int pullOffset;
    private int pushOffset;
    private ValueAnimator pullAnimator;
    private ValueAnimator pushAnimator;

    private final int touchSlop;
    private final int defaultTriggerDistance;
    private float downX;
    private float downY;
    private float startY;
    private int startOffset;
    private boolean pulling;
    private boolean pushing;
    private boolean pullEnable;
    private boolean pushEnable;

    public SuperSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SuperSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        defaultTriggerDistance = (int) (64 * getResources().getDisplayMetrics().density);
    }

    public void setOnPullRefreshListener(OnPullRefreshListener listener) {
        this.pullRefreshListener = listener;
    }

    public void setOnPushLoadMoreListener(OnPushLoadMoreListener listener) {
        this.pushLoadMoreListener = listener;
    }

    public void setHeaderView(View view) {
        if (view == null) {
            return;
        }
        if (headerView != null) {
            removeView(headerView);
        }
        headerView = view;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setFooterView(View view) {
        if (view == null) {
            return;
        }
        if (footerView != null) {
            removeView(footerView);
        }
        footerView = view;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Whether the target moves down and up with the header and footer (true) or stays in place
     * while they slide over it.
     */
    public void setTargetScrollWithLayout(boolean targetScrollWithLayout) {
        this.targetScrollWithLayout = targetScrollWithLayout;
        applyOffsets();
    }

    public void setCanRefresh(boolean canRefresh) {
        this.canRefresh = canRefresh;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    /**
     * Marks that there is nothing more to load: a push still shows the footer and reports
     * onLoadMore, but the footer does not stay open.
     */
    public void setLoadComplete(boolean loadComplete) {
        this.loadComplete = loadComplete;
    }

    /**
     * Opens the header in the refreshing state, or closes it. Does not call onRefresh.
     */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        pullEnable = false;
        if (refreshing) {
            animatePush(0);
            animatePull(headerHeight());
        } else {
            animatePull(0);
        }
    }

    /**
     * Opens the footer in the loading state, or closes it. Does not call onLoadMore.
     */
    public void setLoadMore(boolean loadMore) {
        this.loadingMore = loadMore;
        pushEnable = false;
        if (loadMore) {
            animatePull(0);
            animatePush(footerHeight());
        } else {
            animatePush(0);
        }
    }

    private int headerHeight() {
        int h = headerView == null ? 0 : headerView.getMeasuredHeight();
        return h > 0 ? h : defaultTriggerDistance;
    }

    private int footerHeight() {
        int h = footerView == null ? 0 : footerView.getMeasuredHeight();
        return h > 0 ? h : defaultTriggerDistance;
    }

    /**
     * The first child that is neither the header nor the footer.
     */
    private View findTarget() {
        if (target == null || target.getParent() != this) {
            target = null;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != headerView && child != footerView) {
                    target = child;
                    break;
                }
            }
        }
        return target;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        View t = findTarget();
        if (t != null) {
            t.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        int widthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        if (headerView != null) {
            headerView.measure(widthSpec, heightSpec);
        }
        if (footerView != null) {
            footerView.measure(widthSpec, heightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        View tg = findTarget();
        if (tg != null) {
            // The target fills the layout; an over-tall measure (a list measured at full height)
            // is cut to the layout so the target still scrolls itself.
            tg.layout(getPaddingLeft(), getPaddingTop(), width - getPaddingRight(), height - getPaddingBottom());
        }
        if (headerView != null) {
            headerView.layout(0, -headerView.getMeasuredHeight(), width, 0);
        }
        if (footerView != null) {
            footerView.layout(0, height, width, height + footerView.getMeasuredHeight());
        }
        applyOffsets();
    }

    private void applyOffsets() {
        float dy = pullOffset - pushOffset;
        if (headerView != null) {
            headerView.setTranslationY(pullOffset);
        }
        if (footerView != null) {
            footerView.setTranslationY(-pushOffset);
        }
        View tg = findTarget();
        if (tg != null) {
            tg.setTranslationY(targetScrollWithLayout ? dy : 0);
        }
    }

    private boolean canTargetScrollUp() {
        View tg = findTarget();
        return tg != null && tg.canScrollVertically(-1);
    }

    private boolean canTargetScrollDown() {
        View tg = findTarget();
        return tg != null && tg.canScrollVertically(1);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // Not kept for this layout: onInterceptTouchEvent only takes over a vertical drag at the
        // target's edge, and a scrolling target would otherwise shut it out for the rest of the
        // gesture. The request still goes up to the parents.
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || findTarget() == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                pulling = false;
                pushing = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (Math.abs(dy) <= touchSlop || Math.abs(dy) <= Math.abs(dx)) {
                    break;
                }
                if (dy > 0 && canRefresh && !loadingMore && !canTargetScrollUp()) {
                    beginDrag(ev.getY(), true);
                } else if (dy < 0 && canLoadMore && footerView != null && !refreshing && !canTargetScrollDown()) {
                    beginDrag(ev.getY(), false);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                pushing = false;
                break;
        }
        return pulling || pushing;
    }

    private void beginDrag(float y, boolean pull) {
        ValueAnimator running = pull ? pullAnimator : pushAnimator;
        if (running != null) {
            running.cancel();
        }
        pulling = pull;
        pushing = !pull;
        startY = y;
        startOffset = pull ? pullOffset : pushOffset;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!pulling && !pushing) {
            // Reached when no child took the DOWN: keep the gesture so a later MOVE can start a drag.
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downX = ev.getX();
                downY = ev.getY();
                return true;
            }
            if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
                onInterceptTouchEvent(ev);
            }
            return pulling || pushing || ev.getActionMasked() != MotionEvent.ACTION_UP;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float moved = (ev.getY() - startY) * DRAG_RATE;
                if (pulling) {
                    int offset = Math.max(0, (int) (startOffset + moved));
                    setPullOffset(offset);
                    boolean enable = offset >= headerHeight();
                    if (!refreshing && enable != pullEnable) {
                        pullEnable = enable;
                        if (pullRefreshListener != null) {
                            pullRefreshListener.onPullEnable(enable);
                        }
                    }
                } else {
                    int offset = Math.max(0, (int) (startOffset - moved));
                    setPushOffset(offset);
                    boolean enable = offset >= footerHeight();
                    if (!loadingMore && enable != pushEnable) {
                        pushEnable = enable;
                        if (pushLoadMoreListener != null) {
                            pushLoadMoreListener.onPushEnable(enable);
                        }
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean release = ev.getActionMasked() == MotionEvent.ACTION_UP;
                if (pulling) {
                    pulling = false;
                    finishPull(release);
                } else {
                    pushing = false;
                    finishPush(release);
                }
                return true;
        }
        return true;
    }

    private void finishPull(boolean release) {
        boolean trigger = release && !refreshing && pullOffset >= headerHeight();
        pullEnable = false;
        if (trigger) {
            refreshing = true;
            animatePull(headerHeight());
            if (pullRefreshListener != null) {
                pullRefreshListener.onRefresh();
            }
        } else {
            animatePull(refreshing ? headerHeight() : 0);
        }
    }

    private void finishPush(boolean release) {
        boolean trigger = release && !loadingMore && pushOffset >= footerHeight();
        pushEnable = false;
        if (trigger) {
            if (loadComplete) {
                animatePush(0);
            } else {
                loadingMore = true;
                animatePush(footerHeight());
            }
            if (pushLoadMoreListener != null) {
                pushLoadMoreListener.onLoadMore();
            }
        } else {
            animatePush(loadingMore ? footerHeight() : 0);
        }
    }

    private void setPullOffset(int offset) {
        if (offset == pullOffset) {
            return;
        }
        pullOffset = offset;
        applyOffsets();
        if (pullRefreshListener != null) {
            pullRefreshListener.onPullDistance(offset);
        }
    }

    private void setPushOffset(int offset) {
        if (offset == pushOffset) {
            return;
        }
        pushOffset = offset;
        applyOffsets();
        if (pushLoadMoreListener != null) {
            pushLoadMoreListener.onPushDistance(offset);
        }
    }

    private void animatePull(int to) {
        if (pullAnimator != null) {
            pullAnimator.cancel();
        }
        pullAnimator = animateOffset(pullOffset, to, true);
    }

    private void animatePush(int to) {
        if (pushAnimator != null) {
            pushAnimator.cancel();
        }
        pushAnimator = animateOffset(pushOffset, to, false);
    }

    private ValueAnimator animateOffset(int from, int to, final boolean pull) {
        if (from == to) {
            return null;
        }
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(ANIM_DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(a -> {
            int value = (int) a.getAnimatedValue();
            if (pull) {
                setPullOffset(value);
            } else {
                setPushOffset(value);
            }
        });
        animator.start();
        return animator;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Jump to the end states so nothing is left half open.
        if (pullAnimator != null) {
            pullAnimator.end();
        }
        if (pushAnimator != null) {
            pushAnimator.end();
        }
        super.onDetachedFromWindow();
    }

    public interface OnPullRefreshListener {
        void onRefresh();

        /**
         * @param distance how far the header is revealed, in px; 0 when it is closed
         */
        void onPullDistance(int distance);

        /**
         * @param enable whether releasing now would start a refresh
         */
        void onPullEnable(boolean enable);
    }

    public interface OnPushLoadMoreListener {
        void onLoadMore();

        /**
         * @param distance how far the footer is revealed, in px; 0 when it is closed
         */
        void onPushDistance(int distance);

        /**
         * @param enable whether releasing now would start a load
         */
        void onPushEnable(boolean enable);
    }
}
