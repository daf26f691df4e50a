/*
 * Orders survey packs latest start-available time first, with null times placed after all dated
 * packs.
 */
package app.cloud

import model.SurveyPack

internal object StartAvailableReverseComparatorAlt : Comparator<SurveyPack> {
    override fun compare(left: SurveyPack, right: SurveyPack): Int {
        return compareValues(right.startAvailable?.epoch, left.startAvailable?.epoch)
    }
}
