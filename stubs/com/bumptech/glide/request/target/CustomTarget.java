// Stand-in for Glide's CustomTarget: a target of a given size; Integer.MIN_VALUE for
// both keeps the image's original size.
package com.bumptech.glide.request.target;

public abstract class CustomTarget implements Target {

    public final int width;
    public final int height;

    public CustomTarget(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
