// Stand-in for AndroidX SwipeRefreshLayout: a FrameLayout around one scrolling child. Pulling down while the
// child is at its top (it cannot scroll up) and letting go past the trigger distance shows the refreshing
// indicator and calls the OnRefreshListener. setEnabled(false) turns the pull off.
package androidx.swiperefreshlayout.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeRefreshLayout extends FrameLayout {

    /** Called when a pull asks for a refresh. */
    public interface OnRefreshListener {
        void onRefresh();
    }

    private OnRefreshListener listener;
    private boolean refreshing;
    private boolean dragging;
    private float startY;
    private float pull;
    private final int touchSlop;
    private final float triggerDistance;
    private final float density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arc = new RectF();

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        density = getResources().getDisplayMetrics().density;
        triggerDistance = 64 * density;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /** Shows or hides the refreshing indicator; the listener is not called. */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        invalidate();
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    private boolean childCanScrollUp() {
        View child = getChildCount() > 0 ? getChildAt(0) : null;
        return child != null && child.canScrollVertically(-1);
    }

    private boolean pullAllowed() {
        return isEnabled() && !isRefreshing() && !childCanScrollUp();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                dragging = false;
                pull = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && ev.getY() - startY > touchSlop && pullAllowed()) {
                    dragging = true;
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
                startY = y;
                dragging = false;
                pull = 0;
                return pullAllowed();
            case MotionEvent.ACTION_MOVE:
                if (!dragging && y - startY > touchSlop && pullAllowed()) {
                    dragging = true;
                }
                if (dragging) {
                    pull = Math.max(0, y - startY);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                // The raw finger distance is compared with the 64 dp trigger; AndroidX
                // SwipeRefreshLayout halves the drag, so there the finger must travel about twice
                // as far.
                boolean fire = dragging && y - startY >= triggerDistance && isEnabled() && !isRefreshing();
                dragging = false;
                pull = 0;
                invalidate();
                if (fire) {
                    setRefreshing(true);
                    if (listener != null) listener.onRefresh();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                pull = 0;
                invalidate();
                return true;
        }
        return super.onTouchEvent(ev);
    }

    /** Draws the indicator (a white disc with a partial ring) while pulling or refreshing. */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!isRefreshing() && !dragging) return;
        float radius = 20 * density;
        float cy = isRefreshing() ? 40 * density : Math.min(pull, triggerDistance) - radius;
        float cx = getWidth() / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * density);
        // The ring colour is fixed in this stub, and while refreshing the arc is drawn as a still
        // 270-degree sweep; AndroidX SwipeRefreshLayout takes colours from setColorSchemeColors
        // and spins its progress ring.
        paint.setColor(0xFF2196F3);
        float r = radius * 0.55f;
        arc.set(cx - r, cy - r, cx + r, cy + r);
        float sweep = isRefreshing() ? 270 : 270 * Math.min(1f, pull / triggerDistance);
        canvas.drawArc(arc, -90, sweep, false, paint);
    }
}
