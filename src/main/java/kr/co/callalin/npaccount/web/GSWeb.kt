/*
 * Declares an empty class with an empty companion object.
 */
package kr.co.callalin.npaccount.web

class GSWeb {
    companion object {
    }
}
