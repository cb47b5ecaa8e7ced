// Stand-in for AndroidX CardView: a FrameLayout drawn as a rounded, raised card whose fill colour
// setCardBackgroundColor changes; white, or dark grey under a dark theme, until then.
package androidx.cardview.widget;

import android.content.Context;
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

    /**
     * Card attributes in attrs, such as cardBackgroundColor, cardCornerRadius or cardElevation,
     * are ignored in this stub, unlike AndroidX CardView, which reads them.
     */
    public CardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        TypedValue bg = new TypedValue();
        boolean dark = context.getTheme().resolveAttribute(android.R.attr.colorBackground, bg, true)
                && bg.type >= TypedValue.TYPE_FIRST_COLOR_INT && bg.type <= TypedValue.TYPE_LAST_COLOR_INT
                && luminance(bg.data) < 0.5f;
        card.setColor(dark ? 0xFF424242 : Color.WHITE);
        card.setCornerRadius(2 * density);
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
}
