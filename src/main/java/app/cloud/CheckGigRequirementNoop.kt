/*
 * Do-nothing dismiss handler, so dismissing the gig alert reports no result.
 */
package app.cloud

internal object CheckGigRequirementNoop : () -> Unit {
    override fun invoke() {}
}
