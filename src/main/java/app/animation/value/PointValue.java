/*
 * Keyframed point value; each createAnimation call wraps the keyframe list in a new
 * PointAnimation, with no static-or-path choice.
 */
package app.animation.value;

import java.util.List;

import app.animation.keyframe.KeyframeAnimation;
import app.animation.keyframe.PointAnimation;
import app.animation.model.Keyframe;

public class PointValue extends BaseAnimatableValue {

  public PointValue(List<Keyframe> keyframes) {
    super(keyframes);
  }

  @Override
  public KeyframeAnimation createAnimation() {
    return new PointAnimation(keyframes);
  }
}
