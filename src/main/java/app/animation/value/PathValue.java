/*
 * Position value that builds a PointAnimation when its first keyframe is static and a
 * PathAnimation otherwise; it implements AnimatableValue without the shared base class.
 */
package app.animation.value;

import android.graphics.PointF;

import java.util.Collections;
import java.util.List;

import app.animation.keyframe.KeyframeAnimation;
import app.animation.keyframe.PathAnimation;
import app.animation.keyframe.PointAnimation;
import app.animation.model.Keyframe;

public class PathValue implements AnimatableValue {

  private final List keyframes;

  public PathValue() {
    // Default is one keyframe at (0, 0) in an immutable list.
    this.keyframes = Collections.singletonList(new Keyframe(new PointF(0, 0)));
  }

  public PathValue(List<Keyframe> keyframes) {
    this.keyframes = keyframes;
  }

  @Override
  public KeyframeAnimation createAnimation() {
    // Only the first keyframe decides; an empty list throws IndexOutOfBoundsException here.
    if (((Keyframe) keyframes.get(0)).isStatic()) {
      return new PointAnimation(keyframes);
    }
    return new PathAnimation(keyframes);
  }

  @Override
  public List<Keyframe> getKeyframes() {
    return keyframes;
  }

  @Override
  public boolean isStatic() {
    // Unlike the base class, an empty list counts as not static.
    return keyframes.size() == 1 && ((Keyframe) keyframes.get(0)).isStatic();
  }
}
