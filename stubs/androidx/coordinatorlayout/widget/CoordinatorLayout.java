// Stand-in for AndroidX CoordinatorLayout: a FrameLayout whose children may carry a Behavior named in XML
// (app:layout_behavior, looked up by name; a leading "." means the app's package). The behaviours hear
// (1) dependencies: after each layout, and before each draw when a dependency has moved or resized,
//     layoutDependsOn / onDependentViewChanged for every pair of children;
// (2) nested scrolling started by any descendant: the framework ViewParent callbacks are handed on to
//     onStartNestedScroll and onNestedPreScroll.
package androidx.coordinatorlayout.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import java.util.Map;
import java.util.WeakHashMap;

public class CoordinatorLayout extends FrameLayout {

    /** Behavior: lets a child react to its siblings and to nested scrolls in the layout. */
    public static class Behavior<V extends View> {

        public Behavior() {
        }

        public Behavior(Context context, AttributeSet attrs) {
        }

        /** Whether child follows dependency. */
        public boolean layoutDependsOn(CoordinatorLayout parent, V child, View dependency) {
            return false;
        }

        /** Dependency moved or was laid out; true if child was changed. */
        public boolean onDependentViewChanged(CoordinatorLayout parent, V child, View dependency) {
            return false;
        }

        /** Whether child wants the nested scroll that target starts. */
        public boolean onStartNestedScroll(CoordinatorLayout parent, V child, View directTargetChild, View target, int axes, int type) {
            return false;
        }

        /** The scroll (dx, dy) target is about to make; what child uses goes into consumed. */
        public void onNestedPreScroll(CoordinatorLayout parent, V child, View target, int dx, int dy, int[] consumed, int type) {
        }
    }

    /** Child layout parameters carrying the child's behaviour. */
    public static class LayoutParams extends FrameLayout.LayoutParams {

        public Behavior behavior;
        boolean nestedScrollAccepted;

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            behavior = parseBehavior(context, attrs);
        }
    }

    private final Map<View, int[]> lastBounds = new WeakHashMap<>();
    private final ViewTreeObserver.OnPreDrawListener preDraw = () -> {
        dispatchDependentChanged(true);
        return true;
    };

    public CoordinatorLayout(Context context) {
        super(context);
    }

    public CoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CoordinatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    static Behavior parseBehavior(Context context, AttributeSet attrs) {
        int id = context.getResources().getIdentifier("layout_behavior", "attr", context.getPackageName());
        if (id == 0 || attrs == null) return null;
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{id});
        String name = a.getString(0);
        a.recycle();
        if (name == null || name.isEmpty()) return null;
        if (name.startsWith(".")) {
            name = context.getPackageName() + name;
        } else if (name.indexOf('.') < 0) {
            name = context.getPackageName() + "." + name;
        }
        try {
            Class<?> type = Class.forName(name, false, context.getClassLoader());
            return (Behavior) type.getConstructor(Context.class, AttributeSet.class).newInstance(context, attrs);
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new RuntimeException("Could not create behavior " + name, e);
        }
    }

    @Override
    public FrameLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    private static Behavior behaviorOf(View child) {
        return child.getLayoutParams() instanceof LayoutParams ? ((LayoutParams) child.getLayoutParams()).behavior : null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnPreDrawListener(preDraw);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnPreDrawListener(preDraw);
        lastBounds.clear();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        dispatchDependentChanged(false);
    }

    /** Tells each behaviour about its dependencies: all of them, or only those that moved since the last check. */
    @SuppressWarnings("unchecked")
    private void dispatchDependentChanged(boolean onlyMoved) {
        int count = getChildCount();
        boolean[] moved = new boolean[count];
        if (onlyMoved) {
            for (int i = 0; i < count; i++) {
                View v = getChildAt(i);
                int[] now = {Math.round(v.getX()), Math.round(v.getY()), v.getWidth(), v.getHeight()};
                int[] before = lastBounds.put(v, now);
                moved[i] = before == null || !java.util.Arrays.equals(before, now);
            }
        }
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            Behavior behavior = behaviorOf(child);
            if (behavior == null) continue;
            for (int j = 0; j < count; j++) {
                View dependency = getChildAt(j);
                if (j != i && (!onlyMoved || moved[j]) && behavior.layoutDependsOn(this, child, dependency)) {
                    behavior.onDependentViewChanged(this, child, dependency);
                }
            }
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean onStartNestedScroll(View child, View target, int axes) {
        boolean any = false;
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            Behavior behavior = behaviorOf(view);
            if (behavior == null) continue;
            boolean accepted = view.getVisibility() != GONE && behavior.onStartNestedScroll(this, view, child, target, axes, 0);
            ((LayoutParams) view.getLayoutParams()).nestedScrollAccepted = accepted;
            any |= accepted;
        }
        return any;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        int usedX = 0, usedY = 0;
        int[] used = new int[2];
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (!accepted(view)) continue;
            used[0] = 0;
            used[1] = 0;
            behaviorOf(view).onNestedPreScroll(this, view, target, dx, dy, used, 0);
            usedX = dx > 0 ? Math.max(usedX, used[0]) : Math.min(usedX, used[0]);
            usedY = dy > 0 ? Math.max(usedY, used[1]) : Math.min(usedY, used[1]);
        }
        consumed[0] = usedX;
        consumed[1] = usedY;
    }

    @Override
    public void onStopNestedScroll(View target) {
        for (int i = 0; i < getChildCount(); i++) {
            if (accepted(getChildAt(i))) ((LayoutParams) getChildAt(i).getLayoutParams()).nestedScrollAccepted = false;
        }
        super.onStopNestedScroll(target);
    }

    private static boolean accepted(View view) {
        return behaviorOf(view) != null && ((LayoutParams) view.getLayoutParams()).nestedScrollAccepted;
    }
}
