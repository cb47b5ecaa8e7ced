// Stand-in for Glide's Transition: an animation into the target. This loader does not
// animate, so targets are given null.
package com.bumptech.glide.request.transition;

public interface Transition {
}
