/*
 * Orders interview requests earliest start time first, with requests lacking a start time placed
 * first.
 */
package app.cloud

import model.InterviewRequest

internal object StartTimeAscComparator : Comparator<InterviewRequest> {
    override fun compare(left: InterviewRequest, right: InterviewRequest): Int {
        return compareValues(left.startTime?.epoch, right.startTime?.epoch)
    }
}
