/*
 * Contract for keyframed values that expose their keyframes, say whether they are static, and
 * build an animation.
 */
package app.animation.value;

import java.util.List;

import app.animation.keyframe.KeyframeAnimation;
import app.animation.model.Keyframe;

public interface AnimatableValue {
  KeyframeAnimation createAnimation();

  List<Keyframe> getKeyframes();

  boolean isStatic();
}
