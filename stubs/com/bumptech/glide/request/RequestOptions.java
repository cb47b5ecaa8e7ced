// Stand-in for Glide's RequestOptions. The one option the code sets is centerCrop: the image fills the target's
// size, cropped in the middle (no effect when the target keeps the original size).
package com.bumptech.glide.request;

public class RequestOptions {

    private boolean centerCrop;

    public RequestOptions() {
    }

    public RequestOptions centerCrop() {
        centerCrop = true;
        return this;
    }

    public boolean isCenterCrop() {
        return centerCrop;
    }
}
