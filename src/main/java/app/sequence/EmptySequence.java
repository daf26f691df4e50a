/*
 * Singleton empty sequence. drop and take ignore n, including negative values, and return INSTANCE
 * itself, while iterator returns the shared EmptyIterator.
 */
package app.sequence;

import app.collections.EmptyIterator;

import java.util.Iterator;

final class EmptySequence implements Sequence, SliceableSequence {
  public static final EmptySequence INSTANCE = new EmptySequence();

  @Override
  public EmptySequence drop(int n) {
    return INSTANCE;
  }

  @Override
  public EmptySequence take(int n) {
    return INSTANCE;
  }

  private EmptySequence() {
  }

  @Override
  public Iterator iterator() {
    return EmptyIterator.INSTANCE;
  }
}
