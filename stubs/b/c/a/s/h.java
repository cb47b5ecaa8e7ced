// Stand-in for Glide's RequestOptions (obfuscated b.c.a.s.h). The one option the code sets, a(), is read here as
// centerCrop: the image fills the target's size, cropped in the middle (no effect when the target keeps the
// original size).
package b.c.a.s;

public class h {

    private boolean centerCrop;

    public h() {
    }

    // centerCrop()
    public h a() {
        centerCrop = true;
        return this;
    }

    public boolean isCenterCrop() {
        return centerCrop;
    }
}
