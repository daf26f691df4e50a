/*
 * Declares a callback that takes four Object arguments and returns an Object.
 */
package app.callback;

import core.Invokable;

public interface Callback4 extends Invokable {
  Object invoke(Object p1, Object p2, Object p3, Object p4);
}
