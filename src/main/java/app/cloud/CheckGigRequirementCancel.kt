/*
 * Negative-button handler that reports false to the stored result callback.
 */
package app.cloud

internal class CheckGigRequirementCancel(private val onResult: (Boolean) -> Unit) : () -> Unit {
    override fun invoke() {
        onResult(false)
    }
}
