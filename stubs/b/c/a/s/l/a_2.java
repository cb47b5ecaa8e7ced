// Stand-in for Glide's CustomTarget (obfuscated b.c.a.s.l.a_2): a target of a given size; Integer.MIN_VALUE for
// both keeps the image's original size.
package b.c.a.s.l;

public abstract class a_2 implements e {

    public final int width;
    public final int height;

    public a_2(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
