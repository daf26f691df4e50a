/*
 * Positive-button handler that reports true to the stored result callback.
 */
package app.cloud

internal class CheckGigRequirementProceed(private val onResult: (Boolean) -> Unit) : () -> Unit {
    override fun invoke() {
        onResult(true)
    }
}
