/*
 * Orders interview requests latest start time first, with requests that have no start time placed
 * last.
 */
package app.cloud

import model.InterviewRequest

internal object StartTimeDescComparator : Comparator<InterviewRequest> {
    override fun compare(left: InterviewRequest, right: InterviewRequest): Int {
        return compareValues(right.startTime?.epoch, left.startTime?.epoch)
    }
}
