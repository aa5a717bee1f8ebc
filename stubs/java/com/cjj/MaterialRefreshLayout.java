/*
 * Stands in for the pull-to-refresh library MaterialRefreshLayout (com.cjj), which cannot be had: only
 * what BaseFragment and ZBListFragment use.
 */
package com.cjj;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Holds one scrolling view. Pulling it down further than 64dp while it is at its top starts a refresh;
 * pulling it up as far while it is at its bottom starts a load-more, when that is on. A spinner shows at
 * the top (refresh) or the bottom (load-more) until finishRefresh / finishRefreshLoadMore, and no new one
 * of the same kind starts meanwhile.
 */
public class MaterialRefreshLayout extends FrameLayout {
    private MaterialRefreshListener listener;
    private boolean loadMore;
    private View content;
    private ProgressBar refreshBar;
    private ProgressBar loadMoreBar;
    private final int touchSlop;
    private final int pullDistance;
    private float downY;

    public MaterialRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullDistance = (int) (64 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = getChildAt(0);
        refreshBar = addBar(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        loadMoreBar = addBar(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    private ProgressBar addBar(int gravity) {
        ProgressBar bar = new ProgressBar(getContext());
        bar.setVisibility(GONE);
        addView(bar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return bar;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    public void setMaterialRefreshListener(MaterialRefreshListener listener) {
        this.listener = listener;
    }

    public void finishRefresh() {
        refreshBar.setVisibility(GONE);
    }

    public void finishRefreshLoadMore() {
        loadMoreBar.setVisibility(GONE);
    }

    /**
     * The spinner a drag of dy pixels pulls out: the top one when the content is at its top and dy is
     * downwards, the bottom one when load-more is on, the content is at its bottom and dy is upwards; or null.
     */
    private ProgressBar pulled(float dy) {
        if (dy > touchSlop && !content.canScrollVertically(-1)) {
            return refreshBar;
        }
        if (dy < -touchSlop && loadMore && !content.canScrollVertically(1)) {
            return loadMoreBar;
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && pulled(ev.getY() - downY) != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        ProgressBar bar = pulled(dy);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                content.setTranslationY(bar == null ? 0 : dy / 2);
                break;
            case MotionEvent.ACTION_UP:
                content.setTranslationY(0);
                if (bar != null && Math.abs(dy) >= pullDistance && bar.getVisibility() != VISIBLE && listener != null) {
                    bar.setVisibility(VISIBLE);
                    if (bar == refreshBar) {
                        listener.onRefresh(this);
                    } else {
                        listener.onRefreshLoadMore(this);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                content.setTranslationY(0);
                break;
        }
        return true;
    }
}
