/*
 * Keyframed integer value; each createAnimation call builds a new IntegerAnimation over the same
 * keyframe list, and SplitDimensionPathValue combines two of these.
 */
package app.animation.value;

import java.util.List;

import app.animation.keyframe.IntegerAnimation;
import app.animation.keyframe.KeyframeAnimation;
import app.animation.model.Keyframe;

public class IntegerValue extends BaseAnimatableValue {

  public IntegerValue(List<Keyframe> keyframes) {
    super(keyframes);
  }


  @Override
  public KeyframeAnimation createAnimation() {
    return new IntegerAnimation(keyframes);
  }
}
