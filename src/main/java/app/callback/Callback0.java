/*
 * Declares a callback with no parameters that returns an Object, typed as a Kotlin Function.
 */
package app.callback;

import kotlin.Function;

public interface Callback0 extends Function<Object> {
  Object invoke();
}
