// Stand-in for AndroidX's ActionBar (a type the app never names): hands its calls on to the framework ActionBar.
package a.b.k;

import android.app.ActionBar;
import android.graphics.drawable.Drawable;

public class SupportActionBar {
    private final ActionBar bar;

    public SupportActionBar(ActionBar bar) {
        this.bar = bar;
    }

    /** setDisplayHomeAsUpEnabled. */
    public void c(boolean showHomeAsUp) {
        bar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    /** setHomeAsUpIndicator. */
    public void a(Drawable indicator) {
        bar.setHomeAsUpIndicator(indicator);
    }
}
