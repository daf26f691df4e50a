/*
 * Declares a callback that takes eight Object arguments and returns an Object.
 */
package app.callback;

import core.Invokable;

public interface Callback8 extends Invokable {
  Object invoke(Object p1, Object p2, Object p3, Object p4, Object p5, Object p6, Object p7, Object p8);
}
