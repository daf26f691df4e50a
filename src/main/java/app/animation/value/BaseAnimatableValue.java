/*
 * Shared base for list-backed animatable values: subclasses only choose which animation type
 * createAnimation builds from the stored keyframes.
 */
package app.animation.value;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.animation.keyframe.KeyframeAnimation;
import app.animation.model.Keyframe;

abstract class BaseAnimatableValue implements AnimatableValue {
  final List keyframes;

  /**
   * Wraps a single value in a one-element immutable keyframe list.
   */
  BaseAnimatableValue(Object value) {
    this(Collections.singletonList(new Keyframe(value)));
  }

  BaseAnimatableValue(List keyframes) {
    this.keyframes = keyframes;
  }


  @Override
  public List<Keyframe> getKeyframes() {
    return keyframes;
  }

  @Override
  public boolean isStatic() {
    // An empty list counts as static, a single keyframe defers to its own isStatic, and two or
    // more keyframes are never static.
    return keyframes.isEmpty() || (keyframes.size() == 1 && ((Keyframe)keyframes.get(0)).isStatic());
  }

  @Override
  public abstract KeyframeAnimation createAnimation();

  @Override
  public String toString() {
    StringBuilder s = new StringBuilder();

    if (!keyframes.isEmpty()) {
      s.append("values=").append(Arrays.toString(keyframes.toArray()));
    }

    return s.toString();
  }
}
