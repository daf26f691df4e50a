/*
 * Declares a callback that takes three Object arguments and returns an Object.
 */
package app.callback;

import core.Invokable;

public interface Callback3 extends Invokable {
  Object invoke(Object p1, Object p2, Object p3);
}
