// Stand-in for Material TabLayout: a row of icon tabs (ImageViews in a
// horizontal LinearLayout) with the selected-tab indicator drawn under the selected one. Tapping a tab selects it;
// listeners hear onTabUnselected (the old tab) then onTabSelected (the new tab), or onTabReselected for the tab
// already selected. TabLayoutOnPageChangeListener keeps the selection in step with a ViewPager.
package com.google.android.material.tabs;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class TabLayout extends FrameLayout {
    public static final int GRAVITY_FILL = 0;

    public static class Tab {
        public int position = -1;
        private Drawable icon;
        private final ImageView view;

        Tab(final TabLayout parent) {
            view = new ImageView(parent.getContext());
            view.setScaleType(ImageView.ScaleType.CENTER);
            view.setMinimumHeight(parent.dp(48));
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    parent.select(Tab.this);
                }
            });
        }

        public Tab setIcon(Drawable icon) {
            this.icon = icon;
            view.setImageDrawable(icon);
            return this;
        }

        public Drawable getIcon() {
            return icon;
        }

        public View getView() {
            return view;
        }
    }

    public interface OnTabSelectedListener {
        void onTabUnselected(Tab tab);

        void onTabSelected(Tab tab);

        void onTabReselected(Tab tab);
    }

    /** Selects the tab of the page the pager selected. */
    public static class TabLayoutOnPageChangeListener implements ViewPager.OnPageChangeListener {
        private final WeakReference<TabLayout> tabLayout;

        public TabLayoutOnPageChangeListener(TabLayout tabLayout) {
            this.tabLayout = new WeakReference<>(tabLayout);
        }

        /**
         * This stub never moves the indicator during a scroll, unlike the Material listener, which
         * slides it along as the pager scrolls, so here it jumps only once a page is selected.
         */
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            TabLayout tabs = tabLayout.get();
            if (tabs != null && tabs.getSelectedTabPosition() != position && position < tabs.getTabCount()) {
                tabs.select(tabs.getTabAt(position));
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    private final ArrayList<Tab> tabs = new ArrayList<>();
    private final ArrayList<OnTabSelectedListener> listeners = new ArrayList<>();
    private final LinearLayout strip;
    private final Paint indicatorPaint = new Paint();
    private final int indicatorHeight;
    private Tab selected;

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        strip = new LinearLayout(context);
        strip.setOrientation(LinearLayout.HORIZONTAL);
        addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorHeight = dp(2);
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        indicatorPaint.setColor(a.getColor(0, 0xFF000000));
        a.recycle();
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public Tab newTab() {
        return new Tab(this);
    }

    /** addTab: the first tab added becomes the selected one. */
    public void addTab(Tab tab) {
        tab.position = tabs.size();
        tabs.add(tab);
        strip.addView(tab.view, tabParams());
        if (selected == null) {
            select(tab);
        }
    }

    public Tab getTabAt(int index) {
        return index >= 0 && index < tabs.size() ? tabs.get(index) : null;
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public int getTabCount() {
        return tabs.size();
    }

    public int getSelectedTabPosition() {
        return selected == null ? -1 : selected.position;
    }

    public void setTabGravity(int gravity) {
        // GRAVITY_FILL, the only gravity the app sets, is how the tabs are always laid out: equal shares of the width.
    }

    public void setSelectedTabIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        invalidate();
    }

    public int getSelectedTabIndicatorColor() {
        return indicatorPaint.getColor();
    }

    private LinearLayout.LayoutParams tabParams() {
        return new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
    }

    private void select(Tab tab) {
        // A null tab is ignored here, whereas the Material selectTab(null) unselects the current
        // tab and leaves no tab selected.
        if (tab == null) {
            return;
        }
        ArrayList<OnTabSelectedListener> current = new ArrayList<>(listeners);
        if (tab == selected) {
            for (OnTabSelectedListener listener : current) {
                listener.onTabReselected(tab);
            }
            return;
        }
        Tab old = selected;
        if (old != null) {
            old.view.setSelected(false);
            for (OnTabSelectedListener listener : current) {
                listener.onTabUnselected(old);
            }
        }
        selected = tab;
        tab.view.setSelected(true);
        invalidate();
        // Listeners are called in the order they were added, whereas the Material TabLayout calls
        // them from the last added to the first.
        for (OnTabSelectedListener listener : current) {
            listener.onTabSelected(tab);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (selected != null && selected.view.getWidth() > 0) {
            int left = strip.getLeft() + selected.view.getLeft();
            int right = strip.getLeft() + selected.view.getRight();
            canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
        }
    }
}
