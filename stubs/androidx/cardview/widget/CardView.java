// Stand-in for AndroidX CardView: a FrameLayout drawn as a rounded, raised card whose fill colour
// setCardBackgroundColor changes. A layout may give app:cardBackgroundColor / app:cardCornerRadius
// when the app declares those attributes (looked up by name).
package androidx.cardview.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;

public class CardView extends FrameLayout {

    private final GradientDrawable card = new GradientDrawable();

    public CardView(Context context) {
        this(context, null);
    }

    public CardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        TypedValue bg = new TypedValue();
        boolean dark = context.getTheme().resolveAttribute(android.R.attr.colorBackground, bg, true)
                && bg.type >= TypedValue.TYPE_FIRST_COLOR_INT && bg.type <= TypedValue.TYPE_LAST_COLOR_INT
                && luminance(bg.data) < 0.5f;
        card.setColor(appAttr(context, attrs, "cardBackgroundColor", true, dark ? 0xFF424242 : Color.WHITE));
        card.setCornerRadius(appAttr(context, attrs, "cardCornerRadius", false, Math.round(2 * density)));
        setBackground(card);
        if (getElevation() == 0) setElevation(2 * density);
    }

    public void setCardBackgroundColor(int color) {
        card.setColor(color);
        invalidate();
    }

    private static float luminance(int c) {
        return (0.299f * Color.red(c) + 0.587f * Color.green(c) + 0.114f * Color.blue(c)) / 255f;
    }

    /** Reads one app attribute (a colour, or else a dimension in px) by name; the fallback when absent. */
    private static int appAttr(Context context, AttributeSet attrs, String name, boolean color, int fallback) {
        int id = context.getResources().getIdentifier(name, "attr", context.getPackageName());
        if (id == 0 || attrs == null) return fallback;
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{id});
        try {
            if (!a.hasValue(0)) return fallback;
            return color ? a.getColor(0, fallback) : a.getDimensionPixelSize(0, fallback);
        } finally {
            a.recycle();
        }
    }
}
