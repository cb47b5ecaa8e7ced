// Stand-in for Glide's RequestListener (obfuscated b.c.a.s.g), called on the main thread by into(target).
// Returning true means the listener dealt with the result itself, so the target is not given it.
package b.c.a.s;

public interface g {

    // onLoadFailed(exception, model, target, isFirstResource)
    boolean a(b.c.a.o.n.r exception, Object model, b.c.a.s.l.e target, boolean isFirstResource);

    // onResourceReady(resource, model, target, dataSource, isFirstResource)
    boolean a(Object resource, Object model, b.c.a.s.l.e target, b.c.a.o.a_2 dataSource, boolean isFirstResource);
}
