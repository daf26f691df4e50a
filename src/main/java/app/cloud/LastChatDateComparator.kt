/*
 * Orders chat sessions newest last-chat date first, with sessions that have no date placed last.
 */
package app.cloud

import model.ChatSession

internal object LastChatDateComparator : Comparator<ChatSession> {
    override fun compare(left: ChatSession, right: ChatSession): Int {
        return compareValues(right.lastChatDate?.epoch, left.lastChatDate?.epoch)
    }
}
