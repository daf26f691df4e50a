/*
 * Shows a localized alert saying the gig requirements are not met. Proceed reports true to
 * onResult and Cancel reports false. Dismissing reports nothing, so onResult may never be called.
 */
package app.cloud

import app.kmm.util.KmmUtility
import app.kmm.util.ResourceStrings

private fun checkGigRequirementCoroutine(portalMap: Any?, onResult: (Boolean) -> Unit) {
    KmmUtility.showAlert(
        portalMap,
        message = ResourceStrings.get(
            portalMap,
            "common_msg_gig_not_meet_requirements"
        ),
        positiveButtonText = ResourceStrings.get(portalMap, "common_text_proceed"),
        onNegativeClick = CheckGigRequirementCancel(onResult),
        onPositiveClick = CheckGigRequirementProceed(onResult),
        onDismiss = CheckGigRequirementNoop,
        negativeButtonText = ResourceStrings.cancel(portalMap)
    )
}
