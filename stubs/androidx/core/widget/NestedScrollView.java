// Stand-in for AndroidX NestedScrollView: a FrameLayout that measures its one child at full height and
// scrolls it vertically, by touch drag or by scrollTo/scrollBy (always kept within the content).
// android:fillViewport stretches a short child to the view's height, as in the framework ScrollView.
package androidx.core.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;

/**
 * addView is not overridden, so this stub accepts more than one child, unlike AndroidX
 * NestedScrollView, which throws IllegalStateException when a second direct child is added; here
 * the scroll limit is taken from the last child.
 */
public class NestedScrollView extends FrameLayout {

    private final int touchSlop;
    private boolean fillViewport;
    private float lastY;
    private boolean dragging;

    public NestedScrollView(Context context) {
        this(context, null);
    }

    public NestedScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.fillViewport});
            fillViewport = a.getBoolean(0, false);
            a.recycle();
        }
        setVerticalScrollBarEnabled(true);
    }

    @Override
    protected void measureChildWithMargins(View child, int widthSpec, int widthUsed, int heightSpec, int heightUsed) {
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        int childWidth = getChildMeasureSpec(widthSpec,
                getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin + widthUsed, lp.width);
        int room = MeasureSpec.getSize(heightSpec) - getPaddingTop() - getPaddingBottom() - lp.topMargin - lp.bottomMargin;
        child.measure(childWidth, lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(Math.max(0, room), MeasureSpec.UNSPECIFIED));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!fillViewport || MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED || getChildCount() == 0) {
            return;
        }
        View child = getChildAt(0);
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        int want = getMeasuredHeight() - getPaddingTop() - getPaddingBottom() - lp.topMargin - lp.bottomMargin;
        if (child.getMeasuredHeight() < want) {
            int childWidth = getChildMeasureSpec(widthMeasureSpec,
                    getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin, lp.width);
            child.measure(childWidth, MeasureSpec.makeMeasureSpec(want, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        scrollTo(getScrollX(), getScrollY());
    }

    /** How far down the content can be scrolled: its bottom edge (with margin and padding) less the height. */
    private int maxScrollY() {
        if (getChildCount() == 0) return 0;
        View child = getChildAt(getChildCount() - 1);
        return Math.max(0, contentBottom(child) - getHeight());
    }

    private int contentBottom(View child) {
        return child.getBottom() + ((MarginLayoutParams) child.getLayoutParams()).bottomMargin + getPaddingBottom();
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(0, Math.max(0, Math.min(y, maxScrollY())));
    }

    @Override
    protected int computeVerticalScrollRange() {
        return getChildCount() == 0 ? getHeight() : Math.max(getHeight(), contentBottom(getChildAt(getChildCount() - 1)));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getY() - lastY) > touchSlop && maxScrollY() > 0) {
                    startDrag(lastY);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = y;
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(y - lastY) > touchSlop) {
                    startDrag(lastY);
                }
                if (dragging) {
                    scrollBy(0, Math.round(lastY - y));
                    lastY = y;
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting the finger only ends the drag in this stub, so the content stops at
                // once; AndroidX NestedScrollView flings it on with the finger's velocity.
                dragging = false;
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void startDrag(float fromY) {
        // This stub only stops the parent from intercepting; AndroidX NestedScrollView also
        // dispatches nested pre-scroll and scroll to nested-scrolling parents, which never happens
        // here.
        dragging = true;
        lastY = fromY;
        ViewParent parent = getParent();
        if (parent != null) parent.requestDisallowInterceptTouchEvent(true);
    }
}
