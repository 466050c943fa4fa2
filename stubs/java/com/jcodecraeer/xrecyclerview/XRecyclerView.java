// Stand-in for XRecyclerView (com.jcodecraeer.xrecyclerview.XRecyclerView): a RecyclerView with
// pull-to-refresh and load-more. Own code written from the app's calls.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Calls onRefresh when the list is pulled down at its top and onLoadMore when a scroll up ends
 * with the last item showing. The arrow shows while pulling, the footer text while loading more.
 */
public class XRecyclerView extends RecyclerView {

    /**
     * Pull distance in dp that starts a refresh.
     */
    private static final int REFRESH_PULL_DP = 60;

    private LoadingListener loadingListener;
    private boolean loadingMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;
    /**
     * True when the last load-more added no items; the "no more" text shows until the list grows.
     */
    private boolean noMore;
    private int countBeforeLoadMore;
    private boolean scrolledUp;
    private float startY = -1;
    private float pullDistance;
    private Drawable arrow;
    private String loadingText = "";
    private String noMoreText = "";
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        addItemDecoration(new StateDecoration());
    }

    public void setArrowImageView(int resId) {
        arrow = getResources().getDrawable(resId, null);
    }

    public void setFootViewText(String loading, String noMore) {
        loadingText = loading;
        noMoreText = noMore;
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        if (!enabled) {
            loadingMore = false;
        }
    }

    public void refreshComplete() {
        refreshing = false;
        noMore = false;
        invalidate();
    }

    public void loadMoreComplete() {
        loadingMore = false;
        // Unlike the library, where the app calls setNoMore, the no-more state is inferred here:
        // it turns on when a load-more left the item count at or below its count before the load,
        // and refreshComplete clears it.
        noMore = getAdapter() != null && getAdapter().getItemCount() <= countBeforeLoadMore;
        invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                pullDistance = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (startY >= 0 && ev.getY() < startY - touchSlop) {
                    scrolledUp = true;
                }
                if (canScrollVertically(-1) || refreshing) {
                    // Not at the top yet: the pull counts from where the top is reached.
                    startY = ev.getY();
                    pullDistance = 0;
                } else {
                    pullDistance = Math.max(0, ev.getY() - startY);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean pulled = pullDistance >= REFRESH_PULL_DP * getResources().getDisplayMetrics().density;
                pullDistance = 0;
                startY = -1;
                invalidate();
                if (pulled && ev.getActionMasked() == MotionEvent.ACTION_UP && !refreshing
                        && loadingListener != null) {
                    refreshing = true;
                    scrolledUp = false;
                    loadingListener.onRefresh();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (dy > 0) {
            scrolledUp = true;
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            checkLoadMore();
        }
    }

    /**
     * Starts a load-more when the list was scrolled up and now shows its last item.
     */
    private void checkLoadMore() {
        boolean up = scrolledUp;
        scrolledUp = false;
        if (!up || loadingListener == null || !loadingMoreEnabled || loadingMore || refreshing
                || getAdapter() == null || getAdapter().getItemCount() == 0
                || !(getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        int last = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        if (last >= getAdapter().getItemCount() - 1) {
            loadingMore = true;
            noMore = false;
            countBeforeLoadMore = getAdapter().getItemCount();
            invalidate();
            loadingListener.onLoadMore();
        }
    }

    /**
     * Draws the pull arrow and the refresh/footer texts over the items.
     */
    private class StateDecoration extends ItemDecoration {
        /**
         * The arrow and the texts are painted over the items and never shift them, unlike the
         * library's header and footer rows, which take space in the list.
         */
        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, State state) {
            float line = textPaint.getTextSize() * 1.5f;
            if (pullDistance > 0 && arrow != null) {
                int w = arrow.getIntrinsicWidth() > 0 ? arrow.getIntrinsicWidth() : (int) line;
                int h = arrow.getIntrinsicHeight() > 0 ? arrow.getIntrinsicHeight() : (int) line;
                int top = (int) Math.min(pullDistance, 3 * line) - h;
                int left = (getWidth() - w) / 2;
                arrow.setBounds(left, Math.max(0, top), left + w, Math.max(0, top) + h);
                arrow.draw(c);
            }
            if (refreshing) {
                c.drawText(loadingText, getWidth() / 2f, line, textPaint);
            }
            if (loadingMore) {
                c.drawText(loadingText, getWidth() / 2f, getHeight() - line / 2, textPaint);
            } else if (noMore) {
                c.drawText(noMoreText, getWidth() / 2f, getHeight() - line / 2, textPaint);
            }
        }
    }

    /**
     * Told when the user asks for a refresh or for more items.
     */
    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }
}
