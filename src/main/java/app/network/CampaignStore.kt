package app.network

import app.alerts.AlertUtils
import app.alerts.TextResolver
import kotlinx.coroutines.CoroutineScope
import model.Announcement
import model.Interview
import model.KmmChatSession
import model.SurveyPack
import model.User

/**
 * In these comparators compareValues ranks null below any value, so ascending sorts put a missing
 * time first and reversed sorts put it last.
 */
object CampaignStore {
    /** Collects ids of announcements whose image asset ids differ from their attached images. */
    private class ImageAssetChangedIds(private val announcements: List<Announcement>?) {
        suspend fun CoroutineScope.execute(): List<String> {
            // A null or empty imageAssetIds skips the announcement, and a null attached list
            // counts as empty.
            return announcements?.mapNotNull { a ->
                val newIds = a.imageAssetIds?.takeUnless { it.isEmpty() } ?: return@mapNotNull null
                val origIds = a.attachedImageAssets?.map { it.objectId } ?: listOf()
                // containsAll in both directions ignores order and duplicates, so new [a, b, b]
                // against attached [b, a] is not reported as changed.
                if (!origIds.containsAll(newIds) || !newIds.containsAll(origIds)) a.objectId else null
            } ?: listOf()
        }
    }

    /** Shows requirements not met alert. */
    private class ShowRequirementsAlert(private val context: Any, private val onResult: (Boolean) -> Unit) {
        /** Executes the callback. */
        suspend fun CoroutineScope.execute() {
            // The cancel button reports false and proceed reports true; the final callback does
            // nothing.
            AlertUtils.showAlert(
                context,
                null,
                TextResolver.get(context, "common_msg_gig_not_meet_requirements"),
                TextResolver.cancel(context),
                TextResolver.get(context, "common_text_proceed"),
                null,
                { onResult(false) },
                { onResult(true) },
                {},
            )
        }
    }

    /**
     * Latest start of availability comes first, and a missing start goes last.
     */
    class ReverseAvailableStartComparator : Comparator<Announcement> {
        override fun compare(o1: Announcement, o2: Announcement): Int =
            compareValues(o2.startAvailable?.epoch, o1.startAvailable?.epoch)
    }

    /** Sort by start time. */
    class StartTimeComparator : Comparator<Interview> {
        override fun compare(o1: Interview, o2: Interview): Int =
            compareValues(o1.startTime?.epoch, o2.startTime?.epoch)
    }

    /** Sort by start of availability. */
    class SurveyPackStartComparator : Comparator<SurveyPack> {
        override fun compare(o1: SurveyPack, o2: SurveyPack): Int =
            compareValues(o1.startAvailable?.epoch, o2.startAvailable?.epoch)
    }

    /** Sort by start of availability. */
    class SecondSurveyPackStartComparator : Comparator<SurveyPack> {
        override fun compare(o1: SurveyPack, o2: SurveyPack): Int =
            compareValues(o1.startAvailable?.epoch, o2.startAvailable?.epoch)
    }

    /** Ignores the result and only signals completion. */
    private class UserListDoneCallback(private val onDone: () -> Unit) : (List<User>?, Throwable?) -> Unit {
        /**
         * The list and the error are both ignored, so onDone also runs when the request fails.
         */
        override fun invoke(list: List<User>?, e: Throwable?) {
            onDone()
        }
    }

    /** Ignores the result and only signals completion. */
    private class SecondUserListDoneCallback(private val onDone: () -> Unit) : (List<User>?, Throwable?) -> Unit {
        override fun invoke(list: List<User>?, e: Throwable?) {
            onDone()
        }
    }

    /** Ignores the result and only signals completion. */
    private class ThirdUserListDoneCallback(private val onDone: () -> Unit) : (List<User>?, Throwable?) -> Unit {
        override fun invoke(list: List<User>?, e: Throwable?) {
            onDone()
        }
    }

    /** Ignores the result and only signals completion. */
    private class FourthUserListDoneCallback(private val onDone: () -> Unit) : (List<User>?, Throwable?) -> Unit {
        override fun invoke(list: List<User>?, e: Throwable?) {
            onDone()
        }
    }

    /** Most recent chat first. */
    class ReverseLastChatDateComparator : Comparator<KmmChatSession> {
        /**
         * A session with no last chat date sorts after all dated ones.
         */
        override fun compare(o1: KmmChatSession, o2: KmmChatSession): Int =
            compareValues(o2.lastChatDate?.epoch, o1.lastChatDate?.epoch)
    }

    /** Sort by start time. */
    class SecondStartTimeComparator : Comparator<Interview> {
        override fun compare(o1: Interview, o2: Interview): Int =
            compareValues(o1.startTime?.epoch, o2.startTime?.epoch)
    }

    /** Latest start time first. */
    class ReverseStartTimeComparator : Comparator<Interview> {
        /**
         * An interview without a start time sorts last.
         */
        override fun compare(o1: Interview, o2: Interview): Int =
            compareValues(o2.startTime?.epoch, o1.startTime?.epoch)
    }

    /** Sort by start of availability. */
    class ThirdSurveyPackStartComparator : Comparator<SurveyPack> {
        override fun compare(o1: SurveyPack, o2: SurveyPack): Int =
            compareValues(o1.startAvailable?.epoch, o2.startAvailable?.epoch)
    }

    /** Latest start of availability first. */
    class ReverseSurveyPackStartComparator : Comparator<SurveyPack> {
        /**
         * A pack without a start of availability sorts last.
         */
        override fun compare(o1: SurveyPack, o2: SurveyPack): Int =
            compareValues(o2.startAvailable?.epoch, o1.startAvailable?.epoch)
    }
}
