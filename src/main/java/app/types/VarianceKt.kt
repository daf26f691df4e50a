/*
 * Converts a w1_2 value to u by mapping each of three w1_2 constants to one u constant.
 */
package app.types

import o4.w1_2
import app.types.u

fun w1_2.convertVariance(): u{
  return when(this){
    w1_2.INVARIANT -> u.INV
    w1_2.IN_VARIANCE-> u.IN
    w1_2.OUT_VARIANCE-> u.OUT
  }
}
