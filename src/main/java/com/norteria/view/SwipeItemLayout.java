/*
 * Lays its first child across the full width and the other children side by side to its right,
 * then reveals them by scrolling the group horizontally between 0 and menuWidth. Touch handling
 * records the down point, takes over a gesture once it turns into a horizontal drag, follows the
 * finger, and on release snaps fully open or closed. Taps on the content or on a menu of an open
 * row close it. The nested listener, added to a RecyclerView, closes other open rows when a new
 * touch starts.
 */
package com.norteria.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 可左滑显示菜单的条目布局。第一个子View为条目内容，占满宽度；其余子View（如删除按钮）依次排在内容右侧，
 * 向左滑动超过菜单宽度的一半时展开，否则收起。
 */
public class SwipeItemLayout extends ViewGroup {

    /**
     * Distance in pixels a finger must move before the motion counts as a drag, and stops counting
     * as a tap.
     */
    private int touchSlop;
    private float downX;
    private float downY;
    /**
     * X of the last move already turned into scroll, so each move scrolls only by the new
     * distance.
     */
    private float lastX;
    private boolean isDragging;
    /**
     * True when a touch starts on the content of an open item; lifting it closes the item.
     */
    private boolean isCloseOnUp;
    /**
     * Total width of the menu children, set in onLayout; the scroll range is 0..menuWidth.
     */
    private int menuWidth;

    public SwipeItemLayout(Context context) {
        this(context, null);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Fills the width it is offered even when the row was inflated without a parent (wrap_content).
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getChildCount() == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        View content = getChildAt(0);
        // Measured once with the incoming specs to learn the content's natural height.
        measureChild(content, widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? content.getMeasuredWidth() : MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : content.getMeasuredHeight();
        // Remeasured at exactly the row's width and height so the content fills the row.
        content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        int exactHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            // Measured against an unspecified width, a menu keeps its own layout width (an exact
            // size, or its natural size for wrap_content) and gets the row's full height.
            menu.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0,
                    menu.getLayoutParams().width), exactHeight);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childWidth = i == 0 ? width : child.getMeasuredWidth();
            child.layout(x, 0, x + childWidth, height);
            x += childWidth;
        }
        // e.g. a 1080-wide row with two 200-wide menus ends at x 1480, giving menuWidth 400; with
        // no menus it is 0, which disables dragging.
        menuWidth = Math.max(0, x - width);
        // If the menus became narrower while the row was open, the scroll is pulled back into the
        // new range.
        if (getScrollX() > menuWidth) {
            scrollTo(menuWidth, 0);
        }
    }

    /**
     * 菜单是否展开
     */
    boolean isOpen() {
        // Any non-zero scroll counts, including a partial drag.
        return getScrollX() != 0;
    }

    /**
     * 收起菜单
     */
    void close() {
        scrollTo(0, 0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Computed before dispatch, while the scroll still matches what the user touched; an x
        // plus scroll at or beyond the width lies in the menu area.
        boolean onMenu = ev.getX() + getScrollX() >= getWidth();
        boolean handled = super.dispatchTouchEvent(ev);
        // A tap on a menu button closes the item after the button got the tap.
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && !isDragging && isOpen() && onMenu
                && Math.abs(ev.getX() - downX) < touchSlop) {
            close();
        }
        return handled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                lastX = downX;
                isDragging = false;
                // getWidth() - getScrollX() is where the visible menu starts. A down to the left
                // of it on an open row is taken from the content children so their click does not
                // fire, and the row closes on up.
                isCloseOnUp = isOpen() && downX < getWidth() - getScrollX();
                return isCloseOnUp;
            case MotionEvent.ACTION_MOVE:
                // Once a horizontal drag starts, returning true takes the gesture from the
                // children, which receive a cancel.
                return startDragIfHorizontal(ev);
            default:
                return false;
        }
    }

    private boolean startDragIfHorizontal(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        // Needs menus to reveal and a move past the slop that is more horizontal than vertical;
        // e.g. dx 20 with dy 30 stays with the children, so the list can scroll.
        if (!isDragging && menuWidth > 0 && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
            isDragging = true;
            // lastX restarts here so the slop distance already travelled causes no jump.
            lastX = ev.getX();
            // Keeps the parent list from taking the gesture as a vertical scroll.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return isDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                lastX = downX;
                isDragging = false;
                // Reached when no child took the down, or after the intercept on an open row;
                // returning true keeps the later events coming.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (startDragIfHorizontal(ev)) {
                    // Moving left makes lastX minus x positive and raises the scroll; e.g. at
                    // scroll 0, a finger moving from 500 to 450 gives 50, then clamped to
                    // 0..menuWidth.
                    int scrollX = (int) (getScrollX() + lastX - ev.getX());
                    scrollTo(Math.max(0, Math.min(menuWidth, scrollX)), 0);
                    lastX = ev.getX();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isDragging) {
                    // Snaps at half the menu width: with menuWidth 400, a scroll of 250 opens
                    // fully and 150 closes.
                    scrollTo(getScrollX() > menuWidth / 2 ? menuWidth : 0, 0);
                } else if (isCloseOnUp) {
                    close();
                }
                isDragging = false;
                isCloseOnUp = false;
                return true;
            default:
                return true;
        }
    }

    /**
     * A recycled row starts closed.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        close();
    }

    /**
     * RecyclerView的触摸监听：有展开的条目时，按下其它位置先收起它，这次触摸不再传给条目。
     */
    public static class OnSwipeItemTouchListener implements RecyclerView.OnItemTouchListener {

        public OnSwipeItemTouchListener(Context context) {
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            // Only the start of a gesture is checked; later events pass through as usual unless
            // the down was intercepted.
            if (e.getActionMasked() != MotionEvent.ACTION_DOWN) {
                return false;
            }
            // Null when the touch falls between or below rows, and then every open row is closed.
            View touched = rv.findChildViewUnder(e.getX(), e.getY());
            boolean closedOther = false;
            for (int i = 0; i < rv.getChildCount(); i++) {
                View child = rv.getChildAt(i);
                // The touched row is skipped and handles its own open state through its own touch
                // code.
                if (child != touched && child instanceof SwipeItemLayout && ((SwipeItemLayout) child).isOpen()) {
                    ((SwipeItemLayout) child).close();
                    closedOther = true;
                }
            }
            // Returning true makes RecyclerView keep the whole gesture, so the closing tap reaches
            // no row, and the empty onTouchEvent then ignores the rest of it.
            return closedOther;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
