/*
 * Orders campaign items latest start-available time first, with items that have no time sorted
 * last.
 */
package app.cloud

import model.CampaignItem

internal object StartAvailableComparator : Comparator<CampaignItem> {
    override fun compare(left: CampaignItem, right: CampaignItem): Int {
        return compareValues(right.startAvailable?.epoch, left.startAvailable?.epoch)
    }
}
