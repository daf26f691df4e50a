/*
 * Base for code that emits sequence elements from a coroutine. Subclasses implement yield and the
 * Iterator form of yieldAll, and the final Iterable and Sequence overloads forward to that form.
 */
package app.sequence;

import app.core.Unit;

import java.util.Collection;
import java.util.Iterator;

import kotlin.coroutines.Continuation;

import app.coroutines.CoroutineIntrinsics;

public abstract class SequenceBuilder {
  public abstract Object yield(Object obj, Continuation<? super Unit> continuation);

  public abstract Object yieldAll(Iterator<Object> it, Continuation<? super Unit> continuation);

  public final Object yieldAll(Iterable<Object> iterable, Continuation<? super Unit> continuation) {
    boolean isEmpty;
    // Only a Collection can report emptiness up front. An empty Collection returns Unit at once
    // without creating an iterator, while any other Iterable is always passed on, even if it is
    // empty.
    if ((iterable instanceof Collection) && ((Collection) iterable).isEmpty()) {
      isEmpty = true;
    } else {
      isEmpty = false;
    }
    if (isEmpty) {
      return Unit.INSTANCE;
    }
    Object yieldAll = yieldAll(iterable.iterator(), continuation);
    // The suspension marker must go back unchanged so the caller suspends; any other result is
    // replaced by Unit.INSTANCE.
    if (yieldAll == CoroutineIntrinsics.getCOROUTINE_SUSPENDED()) {
      return yieldAll;
    }
    return Unit.INSTANCE;
  }

  public final Object yieldAll(Sequence sequence, Continuation<? super Unit> continuation) {
    Object yieldAll = yieldAll(sequence.iterator(), continuation);
    if (yieldAll == CoroutineIntrinsics.getCOROUTINE_SUSPENDED()) {
      return yieldAll;
    }
    return Unit.INSTANCE;
  }
}
