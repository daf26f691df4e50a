/*
 * Keyframed scale value, built either from a keyframe list or from one ScaleXY that becomes a
 * single keyframe; animations are ScaleAnimation instances.
 */
package app.animation.value;

import java.util.List;

import app.animation.keyframe.KeyframeAnimation;
import app.animation.keyframe.ScaleAnimation;
import app.animation.model.Keyframe;
import app.animation.model.ScaleXY;

public class ScaleValue extends BaseAnimatableValue {

  public ScaleValue(ScaleXY scaleXY) {
    super(scaleXY);
  }

  public ScaleValue(List<Keyframe> keyframes) {
    super(keyframes);
  }

  @Override
  public KeyframeAnimation createAnimation() {
    return new ScaleAnimation(keyframes);
  }

}
