/*
 * Keyframed opacity value built from a keyframe list or from one default keyframe, producing an
 * OpacityAnimation.
 */
package app.animation.value;

import java.util.List;

import app.animation.keyframe.KeyframeAnimation;
import app.animation.keyframe.OpacityAnimation;
import app.animation.model.Keyframe;

public class OpacityValue extends BaseAnimatableValue {
  /**
   * One keyframe holding the Integer 100, so isStatic then depends on that keyframe alone.
   */
  public OpacityValue() {
    super(100);
  }

  public OpacityValue(List<Keyframe> keyframes) {
    super(keyframes);
  }

  @Override
  public KeyframeAnimation createAnimation() {
    return new OpacityAnimation(keyframes);
  }
}
