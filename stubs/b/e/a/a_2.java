// Stand-in for the Android-Iconics IconicsDrawable (obfuscated b.e.a.a_2): a Drawable showing one icon of
// b.e.a.b_2.a_2 in a set colour and size. The icon font is missing, so each icon is drawn as a solid shape of its
// own, laid out on a 24x24 grid and scaled to the bounds.
package b.e.a;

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

public class a_2 extends Drawable {
    private static final float GRID = 24f;

    private final Context context;
    private final b_2.a_2 icon;
    private final Path shape;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int color = Color.BLACK;
    private int alpha = 255;
    private int sizePx;

    public a_2(Context context, b_2.a_2 icon) {
        this.context = context;
        this.icon = icon;
        this.shape = shapeOf(icon);
        paint.setStyle(Paint.Style.FILL);
        c(24);
    }

    /** The icon shown. */
    public b_2.a_2 getIcon() {
        return icon;
    }

    /** colorRes: the colour from a colour resource. */
    public a_2 b(int colorRes) {
        return a(ContextCompat.getColor(context, colorRes));
    }

    /** sizeDp: width and height in dp. */
    public a_2 c(int sizeDp) {
        sizePx = Math.round(sizeDp * context.getResources().getDisplayMetrics().density);
        setBounds(0, 0, sizePx, sizePx);
        invalidateSelf();
        return this;
    }

    /** color: the ARGB colour. */
    public a_2 a(int argb) {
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

    /** Each icon's shape on the 24x24 grid (filled with the non-zero winding rule). */
    private static Path shapeOf(b_2.a_2 icon) {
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
            case zmdi_chart: // three bars
                p.addRect(4, 12, 8, 21, Path.Direction.CW);
                p.addRect(10, 4, 14, 21, Path.Direction.CW);
                p.addRect(16, 9, 20, 21, Path.Direction.CW);
                break;
            case zmdi_settings: { // a ring with eight teeth
                p.addCircle(12, 12, 8, Path.Direction.CW);
                p.addCircle(12, 12, 3.5f, Path.Direction.CCW);
                Path tooth = new Path();
                tooth.addRect(10.5f, 1.5f, 13.5f, 6, Path.Direction.CW);
                Matrix turn = new Matrix();
                for (int k = 0; k < 8; k++) {
                    turn.setRotate(45 * k, 12, 12);
                    p.addPath(tooth, turn);
                }
                break;
            }
            case zmdi_arrow_back: // an arrow pointing left
                polygon(p, 4, 12, 12, 4, 12, 9, 20, 9, 20, 15, 12, 15, 12, 20);
                break;
            case zmdi_download: // an arrow pointing down onto a bar
                polygon(p, 9, 3, 15, 3, 15, 9, 19, 9, 12, 16, 5, 9, 9, 9);
                p.addRect(5, 18, 19, 20.5f, Path.Direction.CW);
                break;
            case zmdi_pause: // two bars
                p.addRect(6, 5, 10, 19, Path.Direction.CW);
                p.addRect(14, 5, 18, 19, Path.Direction.CW);
                break;
            case zmdi_play: // a triangle pointing right
                polygon(p, 8, 5, 19, 12, 8, 19);
                break;
            case zmdi_skip_previous: // a bar and a triangle pointing left
                p.addRect(6, 6, 8, 18, Path.Direction.CW);
                polygon(p, 18, 6, 9.5f, 12, 18, 18);
                break;
            case zmdi_share: // three dots joined by two links
                p.addCircle(18, 5, 3, Path.Direction.CW);
                p.addCircle(6, 12, 3, Path.Direction.CW);
                p.addCircle(18, 19, 3, Path.Direction.CW);
                polygon(p, 5.6f, 11.3f, 17.6f, 4.3f, 18.4f, 5.7f, 6.4f, 12.7f);
                polygon(p, 6.4f, 11.3f, 18.4f, 18.3f, 17.6f, 19.7f, 5.6f, 12.7f);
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
