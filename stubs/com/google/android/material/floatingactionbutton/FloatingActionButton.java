// Stand-in for Material FloatingActionButton: an ImageButton on a raised round background in the theme's
// accent colour (android:colorAccent), the icon centred.
package com.google.android.material.floatingactionbutton;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageButton;
import android.widget.ImageView;

/**
 * Unlike the Material button, which measures to 56dp (40dp mini) when the layout leaves its size
 * free, this stub measures as a plain ImageButton.
 */
public class FloatingActionButton extends ImageButton {

    public FloatingActionButton(Context context) {
        this(context, null);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedValue accent = new TypedValue();
        int color = context.getTheme().resolveAttribute(android.R.attr.colorAccent, accent, true)
                ? accent.data : 0xFFFF4081;
        GradientDrawable round = new GradientDrawable();
        round.setShape(GradientDrawable.OVAL);
        round.setColor(color);
        setBackground(round);
        setScaleType(ImageView.ScaleType.CENTER);
        float density = getResources().getDisplayMetrics().density;
        if (getElevation() == 0) setElevation(6 * density);
    }
}
