/*
 * Keyframed color value whose keyframe list is handed unchanged to a new ColorAnimation each time
 * createAnimation is called.
 */
package app.animation.value;

import java.util.List;

import app.animation.keyframe.ColorAnimation;
import app.animation.keyframe.KeyframeAnimation;
import app.animation.model.Keyframe;

public class ColorValue extends BaseAnimatableValue {
  public ColorValue(List<Keyframe> keyframes) {
    super(keyframes);
  }

  @Override
  public KeyframeAnimation createAnimation() {
    return new ColorAnimation(keyframes);
  }
}
