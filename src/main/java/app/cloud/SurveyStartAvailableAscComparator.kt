/*
 * Sorts survey packs by ascending start-available epoch, and packs without a start-available time
 * lead.
 */
package app.cloud

import model.SurveyPack

internal object SurveyStartAvailableAscComparator : Comparator<SurveyPack> {
    override fun compare(left: SurveyPack, right: SurveyPack): Int {
        return compareValues(left.startAvailable?.epoch, right.startAvailable?.epoch)
    }
}
