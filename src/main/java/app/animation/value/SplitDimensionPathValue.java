/*
 * Position value whose x and y are animated separately by two IntegerValue instances, combined
 * into one SplitDimensionPathAnimation.
 */
package app.animation.value;

import java.util.List;

import app.animation.keyframe.KeyframeAnimation;
import app.animation.keyframe.SplitDimensionPathAnimation;
import app.animation.model.Keyframe;

public class SplitDimensionPathValue implements AnimatableValue {
  private final IntegerValue xValue;
  private final IntegerValue yValue;

  public SplitDimensionPathValue(IntegerValue xValue, IntegerValue yValue) {
    this.xValue = xValue;
    this.yValue = yValue;
  }

  @Override
  public KeyframeAnimation createAnimation() {
    return new SplitDimensionPathAnimation(xValue.createAnimation(), yValue.createAnimation());
  }

  @Override
  public List<Keyframe> getKeyframes() {
    // No combined keyframe list exists, so callers must rely on createAnimation or isStatic
    // instead.
    throw new UnsupportedOperationException("Cannot call getKeyframes on AnimatableSplitDimensionPathValue.");
  }

  @Override
  public boolean isStatic() {
    // Static only when both axes are static.
    return xValue.isStatic() && yValue.isStatic();
  }
}
