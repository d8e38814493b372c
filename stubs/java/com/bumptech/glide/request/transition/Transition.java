// Stand-in for Glide's Transition (not served by the registry): the stand-in shows resources without
// an animation, so it hands targets no transition (null).
package com.bumptech.glide.request.transition;

public interface Transition<R> {
}
