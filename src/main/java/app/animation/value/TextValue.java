/*
 * Keyframed text value whose createAnimation narrows the return type to TextAnimation, so callers
 * need no cast.
 */
package app.animation.value;

import java.util.List;

import app.animation.keyframe.TextAnimation;
import app.animation.model.Keyframe;

public class TextValue extends BaseAnimatableValue {

  public TextValue(List<Keyframe> keyframes) {
    super(keyframes);
  }

  @Override
  public TextAnimation createAnimation() {
    return new TextAnimation(keyframes);
  }

}
