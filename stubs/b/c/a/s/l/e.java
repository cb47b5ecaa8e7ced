// Stand-in for Glide's Target (obfuscated b.c.a.s.l.e): where a loaded resource goes.
package b.c.a.s.l;

import android.graphics.drawable.Drawable;

public interface e {

    // onResourceReady(resource, transition)
    void a(Object resource, b.c.a.s.m.b_2 transition);

    // onLoadCleared(placeholder)
    void c(Drawable placeholder);
}
