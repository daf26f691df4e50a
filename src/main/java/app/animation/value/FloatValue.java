/*
 * Keyframed float value; each createAnimation call builds a new FloatAnimation over the same
 * stored keyframe list.
 */
package app.animation.value;

import java.util.List;

import app.animation.keyframe.FloatAnimation;
import app.animation.keyframe.KeyframeAnimation;
import app.animation.model.Keyframe;

public class FloatValue extends BaseAnimatableValue {
  public FloatValue(List<Keyframe> keyframes) {
    super(keyframes);
  }

  @Override
  public KeyframeAnimation createAnimation() {
    return new FloatAnimation(keyframes);
  }
}
