// Stand-in for the material icons' IconDrawable: a Drawable showing one icon of
// Iconify.IconValue in a set colour and size. The icon font is missing, so each icon is drawn as a solid shape of its
// own, laid out on a 24x24 grid and scaled to the bounds.
package com.malinskiy.materialicons;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public class IconDrawable extends Drawable {
    private static final float GRID = 24f;

    private final Context context;
    private final Path shape;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int color = Color.BLACK;
    private int alpha = 255;
    private int sizePx;

    public IconDrawable(Context context, Iconify.IconValue icon) {
        this.context = context;
        this.shape = shapeOf(icon);
        paint.setStyle(Paint.Style.FILL);
        sizeDp(24);
    }

    /** The colour from a colour resource. */
    public IconDrawable colorRes(int colorRes) {
        return color(ContextCompat.getColor(context, colorRes));
    }

    /** Width and height in dp. */
    public IconDrawable sizeDp(int sizeDp) {
        sizePx = Math.round(sizeDp * context.getResources().getDisplayMetrics().density);
        setBounds(0, 0, sizePx, sizePx);
        invalidateSelf();
        return this;
    }

    /** The ARGB colour. */
    public IconDrawable color(int argb) {
        color = argb;
        invalidateSelf();
        return this;
    }

    /** The ARGB colour drawn. */
    public int getColor() {
        return color;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (bounds.isEmpty()) {
            return;
        }
        Matrix toBounds = new Matrix();
        toBounds.setScale(bounds.width() / GRID, bounds.height() / GRID);
        toBounds.postTranslate(bounds.left, bounds.top);
        Path scaled = new Path();
        shape.transform(toBounds, scaled);
        paint.setColor(color);
        paint.setAlpha(Color.alpha(color) * alpha / 255);
        canvas.drawPath(scaled, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return sizePx;
    }

    @Override
    public int getIntrinsicHeight() {
        return sizePx;
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /** Each icon's shape on the 24x24 grid; icons shown side by side have different shapes. */
    private static Path shapeOf(Iconify.IconValue icon) {
        Path p = new Path();
        switch (icon) {
            case zmdi_facebook: // a square
                p.addRect(3, 3, 21, 21, Path.Direction.CW);
                break;
            case zmdi_twitter: // a disc
                p.addCircle(12, 12, 9, Path.Direction.CW);
                break;
            case zmdi_instagram: // a rounded square
                p.addRoundRect(new RectF(3, 3, 21, 21), 5, 5, Path.Direction.CW);
                break;
            case zmdi_chart: // a triangle pointing up
                polygon(p, 12, 4, 20, 20, 4, 20);
                break;
            case zmdi_settings: // a hexagon
                polygon(p, 7, 4, 17, 4, 21, 12, 17, 20, 7, 20, 3, 12);
                break;
            case zmdi_arrow_back: // a triangle pointing left
                polygon(p, 5, 12, 19, 4, 19, 20);
                break;
            case zmdi_download: // a triangle pointing down
                polygon(p, 4, 5, 20, 5, 12, 20);
                break;
            case zmdi_pause: // a square
                p.addRect(5, 5, 19, 19, Path.Direction.CW);
                break;
            case zmdi_play: // a triangle pointing right
                polygon(p, 5, 4, 20, 12, 5, 20);
                break;
            case zmdi_skip_previous: // a disc
                p.addCircle(12, 12, 8, Path.Direction.CW);
                break;
            case zmdi_share: // a diamond
                polygon(p, 12, 3, 21, 12, 12, 21, 3, 12);
                break;
        }
        return p;
    }

    /** Adds a closed polygon given as x,y pairs. */
    private static void polygon(Path p, float... xy) {
        p.moveTo(xy[0], xy[1]);
        for (int k = 2; k < xy.length; k += 2) {
            p.lineTo(xy[k], xy[k + 1]);
        }
        p.close();
    }
}
