/*
 * Keyframed vector value; each createAnimation call builds a new VectorAnimation over the same
 * stored keyframe list.
 */
package app.animation.value;

import java.util.List;

import app.animation.keyframe.KeyframeAnimation;
import app.animation.keyframe.VectorAnimation;
import app.animation.model.Keyframe;

public class VectorValue extends BaseAnimatableValue {

  public VectorValue(List<Keyframe> keyframes) {
    super(keyframes);
  }

  @Override
  public KeyframeAnimation createAnimation() {
    return new VectorAnimation(keyframes);
  }
}
