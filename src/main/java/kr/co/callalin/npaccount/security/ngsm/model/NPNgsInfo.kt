/*
 * Holds an NGS check outcome; by default it is not OK, with code 0 and an empty message.
 */
package kr.co.callalin.npaccount.security.ngsm.model

data class NPNgsInfo(
    val isOK: Boolean = false,
    val code: Int = 0,
    val message: String = ""
)
