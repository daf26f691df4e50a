package app.callback;

import core.Invokable;

/**
 * Callback with no arguments; invoke returns an untyped Object result.
 */
public interface Callback0 extends Invokable {
  Object invoke();
}
