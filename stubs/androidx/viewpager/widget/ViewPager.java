// Stand-in for AndroidX ViewPager. Lays its adapter's pages side by side and
// shows the current one; keeps the pages within the offscreen limit instantiated; pages on horizontal drags
// (onInterceptTouchEvent/onTouchEvent, so a subclass returning false there stops paging) and tells its
// OnPageChangeListeners about scrolling, selection and drag state.
package androidx.viewpager.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;

public class ViewPager extends ViewGroup {

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        /** onPageScrollStateChanged: 0 idle, 1 dragging. */
        void onPageScrollStateChanged(int state);
    }

    /**
     * Only idle (0) and dragging (1) are ever reported here, while the real ViewPager also reports
     * SCROLL_STATE_SETTLING (2) while a page animates into place.
     */
    private static final int SCROLL_STATE_IDLE = 0;
    private static final int SCROLL_STATE_DRAGGING = 1;

    private static final class Page {
        final Object object;
        int position;

        Page(Object object, int position) {
            this.object = object;
            this.position = position;
        }
    }

    private final ArrayList<Page> pages = new ArrayList<>();
    private final ArrayList<OnPageChangeListener> listeners = new ArrayList<>();
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataSetChanged();
        }
    };
    private PagerAdapter adapter;
    private int current;
    private int offscreenLimit = 1;
    private int laidOutWidth = -1;
    private int scrollState = SCROLL_STATE_IDLE;

    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private final int flingDistance;
    private VelocityTracker velocityTracker;
    private float downX, downY, lastX;
    private boolean dragging, unableToDrag;

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledPagingTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        flingDistance = (int) (25 * context.getResources().getDisplayMetrics().density);
    }

    public void setAdapter(PagerAdapter newAdapter) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
            adapter.startUpdate(this);
            for (Page page : pages) {
                adapter.destroyItem(this, page.position, page.object);
            }
            adapter.finishUpdate(this);
            pages.clear();
            current = 0;
            scrollTo(0, 0);
        }
        adapter = newAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
            populate();
        }
        requestLayout();
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    public int getCurrentItem() {
        return current;
    }

    /** Shows that page at once; listeners hear onPageSelected (when it changed) and onPageScrolled. */
    public void setCurrentItem(int item) {
        // This jumps without animation, unlike the real setCurrentItem(int), which smooth-scrolls
        // once the pager has been laid out.
        moveTo(item, false);
    }

    public void setOffscreenPageLimit(int limit) {
        limit = Math.max(1, limit);
        if (limit != offscreenLimit) {
            offscreenLimit = limit;
            populate();
        }
    }

    // ---- pages ----

    private int count() {
        return adapter == null ? 0 : adapter.getCount();
    }

    private void moveTo(int item, boolean always) {
        int count = count();
        if (count <= 0) {
            return;
        }
        item = Math.max(0, Math.min(item, count - 1));
        if (item == current && !always && !pages.isEmpty()) {
            return;
        }
        boolean selected = item != current;
        current = item;
        populate();
        if (selected) {
            for (OnPageChangeListener listener : new ArrayList<>(listeners)) {
                listener.onPageSelected(item);
            }
        }
        scrollTo(current * pageWidth(), 0);
        dispatchScrolled();
        setScrollState(SCROLL_STATE_IDLE);
    }

    /** Instantiates the pages within the offscreen limit of the current one, destroys the others. */
    private void populate() {
        // There is no check that getCount() changed only through notifyDataSetChanged(), unlike
        // the real populate(), which throws IllegalStateException when the count changed without
        // it.
        int count = count();
        if (adapter == null) {
            return;
        }
        current = Math.max(0, Math.min(current, count - 1));
        int start = Math.max(0, current - offscreenLimit);
        int end = Math.min(count - 1, current + offscreenLimit);
        adapter.startUpdate(this);
        for (Iterator<Page> it = pages.iterator(); it.hasNext(); ) {
            Page page = it.next();
            if (page.position < start || page.position > end) {
                it.remove();
                adapter.destroyItem(this, page.position, page.object);
            }
        }
        for (int position = start; position <= end; position++) {
            if (pageAt(position) == null) {
                pages.add(new Page(adapter.instantiateItem(this, position), position));
            }
        }
        pages.sort((left, right) -> left.position - right.position);
        Page currentPage = pageAt(current);
        adapter.setPrimaryItem(this, current, currentPage == null ? null : currentPage.object);
        adapter.finishUpdate(this);
    }

    private Page pageAt(int position) {
        for (Page page : pages) {
            if (page.position == position) {
                return page;
            }
        }
        return null;
    }

    private Page pageOf(View child) {
        for (Page page : pages) {
            if (page.object != null && adapter.isViewFromObject(child, page.object)) {
                return page;
            }
        }
        return null;
    }

    /** After notifyDataSetChanged: moves, drops (POSITION_NONE) or keeps the pages, then fills the range again. */
    private void dataSetChanged() {
        int count = count();
        int newCurrent = current;
        adapter.startUpdate(this);
        for (Iterator<Page> it = pages.iterator(); it.hasNext(); ) {
            Page page = it.next();
            int position = adapter.getItemPosition(page.object);
            if (position == PagerAdapter.POSITION_UNCHANGED) {
                continue;
            }
            if (position == PagerAdapter.POSITION_NONE) {
                it.remove();
                adapter.destroyItem(this, page.position, page.object);
                if (page.position == current) {
                    newCurrent = Math.max(0, Math.min(current, count - 1));
                }
            } else if (position != page.position) {
                if (page.position == current) {
                    newCurrent = position;
                }
                page.position = position;
            }
        }
        adapter.finishUpdate(this);
        // current moves here without any onPageSelected, while the real ViewPager tells its
        // listeners when a data change moves the current page.
        current = Math.max(0, Math.min(newCurrent, count - 1));
        populate();
        scrollTo(current * pageWidth(), 0);
        requestLayout();
    }

    // ---- layout ----

    private int pageWidth() {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        return Math.max(width, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int width = Math.max(0, getMeasuredWidth() - getPaddingLeft() - getPaddingRight());
        int height = Math.max(0, getMeasuredHeight() - getPaddingTop() - getPaddingBottom());
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(childWidthSpec, childHeightSpec);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = Math.max(0, r - l - getPaddingLeft() - getPaddingRight());
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            Page page = pageOf(child);
            // Each page takes the full inner width at its position, while the real ViewPager sizes
            // pages by the adapter's getPageWidth() and spaces them by the page margin.
            int left = getPaddingLeft() + (page == null ? current : page.position) * width;
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
        }
        if (!dragging) {
            scrollTo(current * width, 0);
        }
        if (width != laidOutWidth) {
            laidOutWidth = width;
            dispatchScrolled();
        }
    }

    private void dispatchScrolled() {
        int width = pageWidth();
        int position = current;
        int offsetPixels = 0;
        if (width > 0) {
            position = Math.max(0, getScrollX()) / width;
            offsetPixels = Math.max(0, getScrollX()) - position * width;
        }
        float offset = width > 0 ? (float) offsetPixels / width : 0f;
        for (OnPageChangeListener listener : new ArrayList<>(listeners)) {
            listener.onPageScrolled(position, offset, offsetPixels);
        }
    }

    private void setScrollState(int newState) {
        if (scrollState == newState) {
            return;
        }
        scrollState = newState;
        for (OnPageChangeListener listener : new ArrayList<>(listeners)) {
            listener.onPageScrollStateChanged(newState);
        }
    }

    // ---- dragging ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            resetTouch();
            return false;
        }
        if (action != MotionEvent.ACTION_DOWN) {
            if (dragging) {
                return true;
            }
            if (unableToDrag) {
                return false;
            }
        }
        if (action == MotionEvent.ACTION_DOWN) {
            downX = lastX = ev.getX();
            downY = ev.getY();
            dragging = false;
            unableToDrag = false;
        } else if (action == MotionEvent.ACTION_MOVE) {
            float x = ev.getX();
            float dx = x - lastX;
            float xDiff = Math.abs(x - downX);
            float yDiff = Math.abs(ev.getY() - downY);
            if (dx != 0 && canScroll(this, false, (int) dx, (int) x, (int) ev.getY())) {
                lastX = x;
                unableToDrag = true;
                return false;
            }
            if (xDiff > touchSlop && xDiff * 0.5f > yDiff) {
                startDrag();
                lastX = x;
            } else if (yDiff > touchSlop) {
                unableToDrag = true;
            }
        }
        trackVelocity(ev);
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (count() == 0) {
            return false;
        }
        trackVelocity(ev);
        // Only the first pointer's coordinates are read, and ACTION_POINTER_DOWN/UP fall to
        // default, unlike the real ViewPager, which follows the active pointer through
        // multi-touch.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    float xDiff = Math.abs(ev.getX() - downX);
                    if (xDiff > touchSlop && xDiff > Math.abs(ev.getY() - downY)) {
                        startDrag();
                    }
                }
                if (dragging) {
                    performDrag(ev.getX());
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int velocity = (int) velocityTracker.getXVelocity();
                    int target = targetPage(velocity, (int) (ev.getX() - downX));
                    resetTouch();
                    // The target page is reached in one jump, where the real ViewPager animates a
                    // settle at the fling velocity.
                    moveTo(target, true);
                }
                resetTouch();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    resetTouch();
                    moveTo(current, true);
                }
                resetTouch();
                break;
            default:
                break;
        }
        return true;
    }

    private void startDrag() {
        dragging = true;
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        setScrollState(SCROLL_STATE_DRAGGING);
    }

    private void performDrag(float x) {
        float delta = lastX - x;
        lastX = x;
        int max = Math.max(0, (count() - 1) * pageWidth());
        // Drags past either end just stop at the bound, while the real ViewPager also draws an
        // edge glow there.
        int scrollX = (int) Math.max(0, Math.min(max, getScrollX() + delta));
        scrollTo(scrollX, 0);
        dispatchScrolled();
    }

    private int targetPage(int velocity, int deltaX) {
        int width = pageWidth();
        if (width <= 0) {
            return current;
        }
        int page = getScrollX() / width;
        float offset = (float) (getScrollX() - page * width) / width;
        if (Math.abs(deltaX) > flingDistance && Math.abs(velocity) > minFlingVelocity) {
            return velocity > 0 ? page : page + 1;
        }
        return page + (int) (offset + (page >= current ? 0.4f : 0.6f));
    }

    private void trackVelocity(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }

    private void resetTouch() {
        dragging = false;
        unableToDrag = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /** Whether a child under (x, y) can itself scroll horizontally by dx. */
    private boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // canScroll is private here, while the real one is protected, so a subclass of the real
        // ViewPager can override which children keep a horizontal drag for themselves.
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            int scrollX = v.getScrollX();
            int scrollY = v.getScrollY();
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (x + scrollX >= child.getLeft() && x + scrollX < child.getRight()
                        && y + scrollY >= child.getTop() && y + scrollY < child.getBottom()
                        && canScroll(child, true, dx, x + scrollX - child.getLeft(), y + scrollY - child.getTop())) {
                    return true;
                }
            }
        }
        return checkV && v.canScrollHorizontally(-dx);
    }
}
