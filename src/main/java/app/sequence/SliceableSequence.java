/*
 * A Sequence that also offers drop and take, each returning another Sequence.
 */
package app.sequence;

import java.util.Iterator;

public interface SliceableSequence extends Sequence {
  Sequence drop(int n);

  Sequence take(int n);

  @Override
  Iterator<Object> iterator();
}
