/*
 * Declares a callback that takes two Object arguments and returns an Object.
 */
package app.callback;

import core.Invokable;

public interface Callback2 extends Invokable {

  Object invoke(Object p1, Object p2);
}
