/*
 * Keeps process-wide, in-memory state for campaigns, participants, gigs, chat sessions, chat
 * users, announcements, surveys and profile packs, and answers lookups against it. The central
 * store is the participantDetails map. updateParticipant and addParticipantDetail fill it, and
 * most getters read it first, then fall back to the historical participant and gig-application
 * lists, and then to the invitation manager's current invited user. Many collections are nullable
 * and are replaced by new copies when they change. The suspend helpers gather user ids, drop those
 * already known and fetch the rest through CompletionService before invoking their callback.
 * resetData clears most of this state and resets SdkState too.
 */
package app.network

import app.model.InterviewStatusGroup
import app.model.PlatformType
import app.model.RequestType
import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.InterviewStatusHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.datetime.Clock
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.decodeFromJsonElement
import model.CampaignItem
import model.ChatSession
import model.InterviewRequest
import model.KmmAppTestBuildSetting
import model.KmmCampaign
import model.KmmCampaignGig
import model.KmmCampaignParticipant
import model.KmmImageAsset
import model.KmmInviteSetting
import model.KmmInvitedUser
import model.KmmMobileUX
import model.KmmMobileUXTask
import model.KmmProfilingQuestionPack
import model.KmmScreenShot
import model.KmmSurveyCompletion
import model.KmmTaskApplication
import model.KmmUser
import model.ParseObject
import model.ProfilingQuestionPackCompletion
import model.SurveyPack
import model.KmmMobileUXTaskComplete as TaskComplete
import app.alerts.AppUtils
import app.alerts.AlertUtils
import app.alerts.TextResolver
import kotlinx.coroutines.CoroutineScope
import model.Announcement
import model.Interview
import model.KmmChatSession
import model.User

object CampaignStore {

    /**
     * Type keys for the string-keyed getItem, getItems, removeItem and updateItem overloads.
     * Single-item lookup and removal act only on INTERVIEWS_KEY, and updateItem only on
     * INVITE_SETTINGS_KEY.
     */
    const val INTERVIEWS_KEY = "interviews"

    const val INVITE_SETTINGS_KEY = "inviteSettings"

    const val BUILD_SETTING_KEY = "buildSetting"

    const val MOBILE_UX_KEY = "mobileUx"

    const val MOBILE_UX_TASKS_KEY = "mobileUxTasks"

    const val MOBILE_UX_TASK_COMPLETION_KEY = "mobileUxTaskComplete"

    /**
     * Cached per-participant data keyed by participant objectId. It is the first place the getters
     * below look, and cleareParicipantDetail empties it.
     */
    private val participantDetails = mutableMapOf<String, ParticipantDetail>()

    /**
     * Announcement image assets - (objectId to ImageAssets)
     */
    var announcementImageAssets: Map<String, List<KmmImageAsset>>? = null

    /**
     * Null until the first session is added. addChatSession keeps one entry per objectId, and
     * sortChatSessions orders the list by last chat date, newest first.
     */
    var chatSessions: MutableList<ChatSession>? = null

    /**
     * getChatSession consults this only when the id is not found in chatSessions. A null passed to
     * setCurrentInterviewChatSEssion leaves it unchanged.
     */
    private var currentInterviewChatSession: ChatSession? = null

    /**
     * Users keyed by objectId. addChatUser skips the current user's id, so getChatUser answers
     * that id from SdkState instead.
     */
    var chatUsers: MutableMap<String, KmmUser>? = null

    private var invitedUser: KmmInvitedUser? = null

    var myParticipant: KmmCampaignParticipant? = null

    var currentParticipant: KmmCampaignParticipant? = null

    var forceRefreshHomeFragment = false

    var forceRefreshChatFragment = false

    var forceRefreshGigFragment = false

    var forceRefreshMainActivity = false

    /**
     * Gig lists keyed by group name. updateAllGigs reads the "applied" group into appliedGigIds,
     * and removeGig rebuilds the map without one gig.
     */
    var allGigData: Map<String, List<KmmCampaignGig>>? = null
        private set

    /**
     * Distinct ids of gigs the user applied to. They come from the "applied" gig group, from
     * historical applications and from addToAppliedGigs. Null means none are known yet, and
     * didIApplied then answers false.
     */
    private var appliedGigIds: MutableList<String>? = null

    /**
     * Creates the list even for null or empty input, then adds each gig's objectId through
     * addToAppliedGigs, skipping gigs that have none.
     */
    private fun addAppliedGigIds(gigs: List<KmmCampaignGig>?) {
        if (appliedGigIds == null) {
            appliedGigIds = mutableListOf()
        }
        if (gigs != null && gigs.isNotEmpty()) {
            for (gig in gigs) {
                gig.objectId?.let {
                    addToAppliedGigs(it)
                }
            }
        }
    }

    var historicalGigApplications: List<KmmTaskApplication> = emptyList()
        private set

    /**
     * Null becomes an empty list. The gigs attached to the applications are added to
     * appliedGigIds, which is only ever appended to here, so ids already recorded stay.
     */
    fun setHistoricalGigApplications(applications: List<KmmTaskApplication>?) {
        historicalGigApplications = applications ?: emptyList()
        val historicalApplications = mutableListOf<KmmCampaignGig>()
        for (application in historicalGigApplications) {
            application.campaignGig?.let {
                historicalApplications.add(it)
            }
        }
        addAppliedGigIds(historicalApplications)
    }

    var historicalCampaignParticipants: List<KmmCampaignParticipant> = emptyList()
        private set

    fun setHistoricalCampaignParticipants(objects: List<KmmCampaignParticipant>?) {
        historicalCampaignParticipants = objects ?: emptyList()
    }

    var profileQuestionPacks: List<ParseObject>? = null

    /**
     * IDs of the completed Profile Question Packs
     */
    var completedProfilePackIds: List<String>? = null

    var nexonCashTransactions: CompletionService.CashTransactions? = null

    var nexonCashBalance: CompletionService.CashBalance? = null

    var unHashedScreenNameDic: Map<String, String>? = null

    var sharedScreenShots: List<KmmScreenShot>? = null

    init {
        AlertUtils.printLog("Acme DataManager initialized")
    }

    /**
     * Replaces a session with the same objectId by dropping it and appending the new one at the
     * end, so the order shifts. Example: [A, B, C] plus a newer B gives [A, C, B]. Call
     * sortChatSessions afterwards to order the list by last chat date again.
     */
    fun addChatSession(session: ChatSession) {
        chatSessions?.let { chatSessions ->
            this.chatSessions = chatSessions.filter {
                it.objectId != session.objectId
            }.toMutableList().apply {
                add(session)
            }
        } ?: run {
            chatSessions = mutableListOf(session)
        }
    }

    /**
     * Users without an objectId, and the current user, are skipped. An existing entry with the
     * same id is overwritten in place.
     */
    fun addChatUser(user: KmmUser) {
        user.objectId?.let { objectId ->
            if (user.objectId != SdkState.getMyUserId()) {
                chatUsers?.let { chatUsers ->
                    chatUsers[objectId] = user
                } ?: run {
                    chatUsers = mutableMapOf(objectId to user)
                }
            }
        }
    }

    fun addChatUsers(users: List<KmmUser>?) {
        users?.forEach {
            addChatUser(it)
        }
    }

    /**
     * Decodes with the shared CloudCalls.json instance and stores the result under key, replacing
     * any earlier detail for that key. A decoding failure throws to the caller and leaves the map
     * unchanged.
     */
    fun addParticipantDetail(key: String, el: JsonElement) {
        val participantDetail = CloudCalls.json.decodeFromJsonElement<ParticipantDetail>(el)
        participantDetails[key] = participantDetail
    }

    /**
     * A null screenshot is ignored. Otherwise a new list with the screenshot appended replaces the
     * old one, and duplicates are kept.
     */
    fun addSharedScreenShot(screenShot: KmmScreenShot?) {
        screenShot?.let {
            sharedScreenShots?.let { screenShots ->
                sharedScreenShots = screenShots + screenShot
            } ?: run {
                sharedScreenShots = listOf(screenShot)
            }
        }
    }

    /**
     * Rebuilds the list with the id appended and duplicates removed, so adding an id twice leaves
     * one copy. A null id only makes sure the list exists.
     */
    fun addToAppliedGigs(gigId: String?) {
        if (appliedGigIds == null) {
            appliedGigIds = mutableListOf()
        }
        gigId?.let {
            appliedGigIds?.let { appliedGigIds ->
                this.appliedGigIds = (appliedGigIds + gigId).distinct().toMutableList()
            }
        }
    }

    /**
     * Runs getAnnouncementsNeedsAssets on the Default dispatcher and returns its ids to the
     * calling coroutine.
     */
    suspend fun announcementsNeedsAssets(announcements: List<CampaignItem>?): List<String> {
        return withContext(Dispatchers.Default) {
            getAnnouncementsNeedsAssets(announcements)
        }
    }

    /**
     * Answers true with no server call when the check comes from a message, when the gig id is
     * null, or when the platform type tested below matches. Otherwise applicationPreCheck decides.
     * Only the false answer is delivered on the Main dispatcher; the true answers run in the
     * caller's context.
     */
    suspend fun checkIfGigIsRecommended(context: Any?, gigId: String?, isFromMessage: Boolean, callback: (Boolean) -> Unit) {
        if (isFromMessage || gigId == null || SdkState.platform == PlatformType.NEXON) {
            callback.invoke(true)
            return
        }
        // A thrown error is passed to the app error callback, and the gig is then treated as
        // allowed.
        val check = try {
            CompletionService.applicationPreCheck(gigId)
        } catch (e: Throwable) {
            AppUtils.invokeFirebaseErrorCallback(e)
            callback.invoke(true)
            return
        }
        if (!check.validApplication) {
            withContext(Dispatchers.Main) {
                callback.invoke(false)
            }
            return
        }
        callback.invoke(true)
    }

    fun cleareParicipantDetail() {
        participantDetails.clear()
    }

    /**
     * Null input gives null. Malformed JSON throws from the decoder.
     */
    fun convertChatSession(objectJson: String?): ChatSession? {
        return objectJson?.let {
            CloudCalls.json.decodeFromString<ChatSession>(it)
        }
    }

    fun didIApplied(objectId: String): Boolean {
        return appliedGigIds?.contains(objectId) ?: false
    }

    /**
     * Returns the participant of each cached detail in map insertion order, skipping details that
     * have none. Historical participants are not included.
     */
    fun getAllParticipants(): List<KmmCampaignParticipant> {
        val participants = mutableListOf<KmmCampaignParticipant>()
        participantDetails.values.forEach {
            it.participant?.let { participant ->
                participants.add(participant)
            }
        }
        return participants
    }

    /**
     * Gathers customer and business ids from every cached interview and moderator ids from every
     * invite setting. distinct keeps the first occurrence of each id.
     */
    fun getAllUsersFromAllInterviews(): List<String> {
        val allUsers = mutableListOf<String>()
        participantDetails.values.forEach { participantDetail ->
            participantDetail.interviews?.forEach { interview ->
                interview.customers?.let { customers ->
                    allUsers += customers
                }
                interview.businesses?.let { businesses ->
                    allUsers += businesses
                }
            }
            participantDetail.inviteSettings?.forEach { inviteSetting ->
                inviteSetting.moderators?.let { moderators ->
                    allUsers += moderators
                }
            }
        }
        return allUsers.distinct()
    }

    fun getAnnouncementsNeedsAssets(announcements: List<CampaignItem>?): List<String> {
        if (announcements == null) {
            return emptyList()
        }
        val announcementIds = mutableListOf<String>()
        announcements.forEach {
            // An announcement needs assets when its attached assets differ from the requested ones
            val objectId = it.imageAssetIds?.takeIf { ids -> ids.isNotEmpty() }?.let { imageAssetIds ->
                val assetIds = it.attachedImageAssets?.map { asset ->
                    asset.objectId
                } ?: emptyList()
                // The two-way containsAll compares the ids as sets, ignoring order and repeats.
                // Example: requested [a, b] with attached [b, a] matches and is skipped, while
                // requested [a, b] with attached [a] is returned. Announcements with null or empty
                // imageAssetIds, or without an objectId, never appear in the result.
                if (!assetIds.containsAll(imageAssetIds) || !imageAssetIds.containsAll(assetIds)) {
                    it.objectId
                } else {
                    null
                }
            }
            objectId?.let { id ->
                announcementIds.add(id)
            }
        }
        return announcementIds
    }

    /**
     * Reads only the announcements cached for this participant. A suspended participant gets
     * exactly those flagged isSuspended, with no visibility or date checks. Everyone else needs an
     * announcement that is undeleted, visible and addressed to them or to all, and that falls
     * inside its availability window.
     */
    fun getAvailableAnnouncements(participantId: String): List<CampaignItem> {
        val announcements = (participantDetails[participantId]?.announcements).orEmpty()
        val availableAnnouncements = mutableListOf<CampaignItem>()
        for (announcement in announcements) {
            val isForParticipant = announcement.toParticipants?.contains(participantId) ?: false
            val isAvailable = if (getParticipant(participantId)?.isSuspended ?: false) {
                announcement.isSuspended
            } else if (!announcement.isDeleted && announcement.isVisible &&
                (isForParticipant || announcement.availableForAll)
            ) {
                // Both bounds are inclusive and are compared against
                // Clock.System.now().epochSeconds, and a missing bound is open. Example: start
                // 100, no end, now 150 passes; start 100, end 120, now 150 fails.
                val startTime = announcement.startAvailable?.epoch
                val endTime = announcement.endAvailable?.epoch
                val current = Clock.System.now().epochSeconds
                if (startTime != null && endTime != null) {
                    current >= startTime && current <= endTime
                } else if (startTime != null) {
                    current >= startTime
                } else {
                    endTime == null || current <= endTime
                }
            } else {
                false
            }

            if (isAvailable) {
                availableAnnouncements.add(announcement)
            }
        }

        // Order by startAvailable, newer to older
        return availableAnnouncements.sortedByDescending {
            // sortedByDescending treats a null key as smallest, so announcements without
            // startAvailable come after all dated ones.
            it.startAvailable?.epoch
        }
    }

    /**
     * Matches on campaign objectId: first the cached details in insertion order, then the current
     * invited user's campaign. Historical participants are not searched here.
     */
    fun getCampaign(projectId: String?): KmmCampaign? {
        if (projectId == null) {
            return null
        }
        participantDetails.entries.forEach {
            if (it.value.campaign?.objectId == projectId) {
                return it.value.campaign
            }
        }
        val invitedUserCampaign = ByouInvitationManager.currentInvitedUser?.campaign
        if (invitedUserCampaign != null && invitedUserCampaign.objectId == projectId) {
            return invitedUserCampaign
        }
        return null
    }

    /**
     * Resolves a participant id in three steps: the cached detail, then historical participants,
     * then the current invited user's participant. A cached detail with a null campaign falls
     * through to the later steps.
     */
    fun getCampaignObject(participantId: String?): KmmCampaign? {
        if (participantId == null) {
            return null
        }
        participantDetails[participantId]?.let { participantDetail ->
            participantDetail.campaign?.let { campaign ->
                return campaign
            }
        }
        historicalCampaignParticipants.forEach {
            if (it.objectId == participantId) {
                it.campaign?.let { campaign ->
                    return campaign
                }
            }
        }
        val inviteParticipantId = ByouInvitationManager.currentInvitedUser?.participant?.objectId
        if (inviteParticipantId == participantId) {
            return ByouInvitationManager.currentInvitedUser?.campaign
        }
        return null
    }

    /**
     * Cached sessions are searched first. The current interview session is returned only when no
     * cached session has this id.
     */
    fun getChatSession(sessionId: String): ChatSession? {
        chatSessions?.firstOrNull { it.objectId == sessionId }?.let { session ->
            return session
        }
        if (currentInterviewChatSession?.objectId == sessionId) {
            return currentInterviewChatSession
        }
        return null
    }

    /**
     * The current user's id is answered from SdkState.myKmmUser, because chatUsers does not hold
     * that user.
     */
    fun getChatUser(userId: String?): KmmUser? {
        if (userId == null) return null
        if (SdkState.getMyUserId() == userId) return SdkState.myKmmUser
        return chatUsers?.get(userId)
    }

    /**
     * flatten keeps map order, so a gig listed in several groups resolves to its copy in the first
     * group.
     */
    fun getGigWith(objectId: String): KmmCampaignGig? {
        // Search the gigs of all campaigns first.
        val gigFromCampaigns = allGigData?.values?.flatten()?.firstOrNull { it.objectId == objectId }

        if (gigFromCampaigns != null) return gigFromCampaigns

        // Next, search the gigs of historicalGigApplications.
        historicalGigApplications.firstOrNull {
            it.campaignGig?.objectId == objectId
        }?.let { return it.campaignGig }

        // Finally, fall back to currentInvitedUser.campaignGig.
        return ByouInvitationManager.currentInvitedUser?.campaignGig?.takeIf { it.objectId == objectId }
    }

    /**
     * Status comes from InterviewStatusHelper for this participant and the current user. With no
     * signed-in user id the status is null, and no interview matches any group. The sort key is
     * the ISO start string compared as text, and interviews without a start time come first.
     */
    fun getInterviews(participantId: String, type: InterviewStatusGroup): List<InterviewRequest> {
        // Retrieve the interviews, defaulting to an empty list if the participant is unknown
        val interviews = getParticipantDetail(participantId)?.getItems<InterviewRequest>() ?: emptyList()

        // Filter interviews based on the status group
        return interviews.filter { interview ->
            // Obtain the status using the current user
            val status = SdkState.getMyUserId()?.let { myUserId ->
                InterviewStatusHelper().parseInterviewStatus(interview, participantId, myUserId)
            }
            // Map the status to its corresponding InterviewStatusGroup
            status?.let { InterviewStatusHelper().interviewStatusGroup(it) } == type
        }.sortedBy { it.startTime?.iso }
    }

    /**
     * Returns null when the participant has no cached detail. Only INTERVIEWS_KEY is handled; any
     * other type throws IllegalArgumentException.
     */
    fun getItem(participantId: String?, objectId: String, type: String): Any? {
        participantDetails[participantId] ?: return null
        return when (type) {
            INTERVIEWS_KEY -> {
                getItem<InterviewRequest>(participantId, objectId)
            }

            else -> throw IllegalArgumentException("no type matched")
        }
    }

    /**
     * A null participant id or an unknown participant gives null.
     */
    inline fun <reified T : ParseObject> getItem(participantId: String?, objectId: String): T? {
        participantId ?: return null
        val items = getParticipantDetail(participantId)?.getItems<T>() ?: emptyList()
        return items.firstOrNull { it.objectId == objectId }  // Return first object matching the ID
    }

    /**
     * An unknown participant gives an empty list here, whereas the string-keyed overload below
     * gives null.
     */
    inline fun <reified T : ParseObject> getItems(participantId: String): List<T> {
        // Retrieve the participant detail
        val participantDetail = getParticipantDetail(participantId) ?: return emptyList()

        return participantDetail.getItems<T>()
    }

    /**
     * Returns null for an unknown participant, and throws IllegalArgumentException for any key
     * outside the six constants. Each key maps to one list in ParticipantDetail.
     */
    fun getItems(participantId: String, type: String): List<ParseObject>? {
        participantDetails[participantId] ?: return null
        return when (type) {
            INTERVIEWS_KEY -> {
                return getItems<InterviewRequest>(participantId)
            }

            MOBILE_UX_KEY -> {
                return getItems<KmmMobileUX>(participantId)
            }

            MOBILE_UX_TASKS_KEY -> {
                return getItems<KmmMobileUXTask>(participantId)
            }

            MOBILE_UX_TASK_COMPLETION_KEY -> {
                return getItems<TaskComplete>(participantId)
            }

            BUILD_SETTING_KEY -> {
                return getItems<KmmAppTestBuildSetting>(participantId)
            }

            INVITE_SETTINGS_KEY -> {
                return getItems<KmmInviteSetting>(participantId)
            }

            else -> throw IllegalArgumentException("no type matched")
        }
    }

    /**
     * Localized names of the campaign's required tasks followed by its optional tasks, blank names skipped
     */
    fun getLocalizedTaskNamesFrom(selectedLanguage: Any?, campaign: KmmCampaign?): MutableList<String> {
        // A null campaign or a null task list adds nothing, so the result can be empty but is
        // never null.
        return mutableListOf<String>().apply {
            campaign?.tasks?.required?.forEach { task ->
                task.getLocalizedTaskName(selectedLanguage).takeIf { it.isNotBlank() }?.let { localizedName ->
                    add(localizedName)
                }
            }
            campaign?.tasks?.optional?.forEach { task ->
                task.getLocalizedTaskName(selectedLanguage).takeIf { it.isNotBlank() }?.let { localizedName ->
                    add(localizedName)
                }
            }
        }
    }

    /**
     * Picks the first id in the interview's participant list that belongs to a cached detail, then
     * resolves it through getParticipant. Gives null when no id matches.
     */
    fun getMyParticipantFromInterview(interview: InterviewRequest?): KmmCampaignParticipant? {
        if (interview == null) {
            return null
        }
        val allParticipantIds = getAllParticipants().map {
            it.objectId
        }
        val participantId = interview.participants?.firstOrNull {
            allParticipantIds.contains(it)
        }
        return getParticipant(participantId)
    }

    fun getMyParticipantStatus(interview: InterviewRequest): String {
        val localParticipantsStatus = interview.participantsStatus
            ?: return "asked" // Fallback for null participantsStatus
        val myParticipant = getMyParticipantFromInterview(interview)

        return localParticipantsStatus[myParticipant?.objectId] ?: "asked" // Fallback for no match or null status
    }

    /**
     * Cached details are checked first, then historical participants by objectId.
     */
    fun getParticipant(participantId: String?): KmmCampaignParticipant? {
        participantId?.let {
            participantDetails[it]?.participant?.let { participant ->
                return participant
            }
        }
        historicalCampaignParticipants.forEach {
            if (it.objectId == participantId) {
                return it
            }
        }
        return null
    }

    fun getParticipantDetail(participantId: String?): ParticipantDetail? {
        return participantId?.let {
            participantDetails[it]
        }
    }

    /**
     * Searches cached details by campaign objectId, then historical participants. The first match
     * in insertion order wins.
     */
    fun getParticipantWithCampaignId(campaignId: String?): KmmCampaignParticipant? {
        if (campaignId == null) {
            return null
        }
        participantDetails.entries.forEach {
            if (it.value.campaign?.objectId == campaignId) {
                return it.value.participant
            }
        }
        historicalCampaignParticipants.forEach { campaignParticipant ->
            if (campaignParticipant.campaign?.objectId == campaignId) {
                return campaignParticipant
            }
        }
        return null
    }

    /**
     * Merges the participant's survey packs with the pre- and post-surveys of its mobile UX items.
     * A survey is kept only if it is undeleted, live, addressed to the participant or to all, not
     * expired according to SurveyDataManager, and already started; a survey with no start time
     * counts as started.
     */
    fun getSurveyItems(participantId: String, isCompleted: Boolean): List<SurveyPack> {
        val availableSurvey = (getParticipantDetail(participantId)?.getItems<SurveyPack>() ?: emptyList()).toMutableList()
        (getParticipantDetail(participantId)?.getItems<KmmMobileUX>() ?: emptyList()).takeIf { it.isNotEmpty() }?.forEach {
            it.preSurvey?.let { survey ->
                availableSurvey.add(survey)
            }
            it.postSurvey?.let { survey ->
                availableSurvey.add(survey)
            }
        }
        val availableSurveys = mutableListOf<SurveyPack>()
        for (survey in availableSurvey) {
            val isForParticipant = survey.toParticipants?.contains(participantId) ?: false
            val isAvailable = !survey.isDeleted && survey.isLive &&
                    (isForParticipant || survey.availableForAll) &&
                    !SurveyDataManager.checkSurveyExpired(survey) &&
                    survey.startAvailable?.epoch?.let { startTime ->
                        Clock.System.now().epochSeconds >= startTime
                    } ?: true

            if (isAvailable) {
                availableSurveys.add(survey)
            }
        }
        // Without the participant's surveyCompleted list, a request for completed surveys gets
        // nothing and a request for pending ones gets every available survey. Otherwise
        // isCompleted selects surveys whose id is in, or not in, that list. Results sort by start
        // time ascending, with undated surveys first.
        val participant = getParticipant(participantId)
        val surveyCompleted = participant?.surveyCompleted
            ?: return if (isCompleted) {
                emptyList()
            } else {
                availableSurveys.sortedBy {
                    it.startAvailable?.epoch
                }
            }
        val filteredSurveysAvailable = mutableListOf<SurveyPack>()
        availableSurveys.forEach { item ->
            val config = surveyCompleted.contains(item.objectId!!) == isCompleted
            if (config) {
                filteredSurveysAvailable.add(item)
            }
        }
        return filteredSurveysAvailable.sortedBy {
            it.startAvailable?.epoch
        }
    }

    /**
     * When the gig has a creator id, only that creator is considered. Otherwise creators of every
     * gig in allGigData and of every historical application's gig are gathered. Ids already in
     * chatUsers, or equal to the current user, are dropped. The rest are fetched in one call and
     * added to chatUsers before the callback runs; with nothing to fetch, the callback runs at
     * once.
     */
    suspend fun getUnFetchedCreatorsFromGigs(gig: KmmCampaignGig?, callback: () -> Unit) {
        val screenNames = mutableListOf<String>()
        gig?.user?.objectId?.let {
            screenNames.add(it)
        } ?: run {
            val unFetchedParticipantsCombined = mutableListOf<KmmCampaignGig>()
            allGigData?.values?.forEach {
                unFetchedParticipantsCombined.addAll(it)
            }
            unFetchedParticipantsCombined.addAll(historicalGigApplications.mapNotNull { it.campaignGig })
            unFetchedParticipantsCombined.forEach { item ->
                item.user?.objectId?.let {
                    screenNames.add(it)
                }
            }
        }
        // Filter out already fetched users and fetch the remaining ones
        val filteredUnFetchedParticipants = screenNames.distinct().filter {
            !isFetchedChatUser(it)
        }
        if (filteredUnFetchedParticipants.isNotEmpty()) {
            CompletionService.getUsersWithObjectIds(mapOf("objectIds" to filteredUnFetchedParticipants)) { users ->
                addChatUsers(users)
                callback.invoke()
            }
        } else {
            callback.invoke()
        }
    }

    /**
     * The given session's customers and businesses are collected. When the session or its
     * businesses list is null, the customers and businesses of every cached session are added as
     * well, because the elvis fallback follows only the businesses step.
     */
    suspend fun getUnFetchedUsersFromChatSessions(session: ChatSession?, callback: () -> Unit) {
        val screenNames = mutableListOf<String>()
        session?.customers?.let {
            screenNames.addAll(it)
        }
        session?.businesses?.let {
            screenNames.addAll(it)
        } ?: run {
            chatSessions?.forEach { item ->
                item.customers?.let {
                    screenNames += it
                }
                item.businesses?.let {
                    screenNames += it
                }
            }
        }
        // Filter out already fetched users and fetch the remaining ones
        val filteredUnfetchedUsers = screenNames.distinct().filter {
            !isFetchedChatUser(it)
        }
        if (filteredUnfetchedUsers.isNotEmpty()) {
            CompletionService.getUsersWithObjectIds(mapOf("objectIds" to filteredUnfetchedUsers)) { users ->
                addChatUsers(users)
                callback.invoke()
            }
        } else {
            callback.invoke()
        }
    }

    /**
     * The interview's moderators are used when the list is present. Otherwise only the invite
     * setting's creator is used.
     */
    suspend fun getUnFetchedUsersFromInterview(interview: InterviewRequest?, inviteSetting: KmmInviteSetting?, callback: () -> Unit) {
        val screenNames = mutableListOf<String>()
        interview?.moderators?.let {
            screenNames.addAll(it)
        } ?: run {
            inviteSetting?.creator?.objectId?.let {
                screenNames.add(it)
            }
        }
        // Filter out already fetched users and fetch the remaining ones
        val filteredUnFetchedParticipants = screenNames.distinct().filter {
            !isFetchedChatUser(it)
        }
        if (filteredUnFetchedParticipants.isNotEmpty()) {
            CompletionService.getUsersWithObjectIds(mapOf("objectIds" to filteredUnFetchedParticipants)) { users ->
                addChatUsers(users)
                callback.invoke()
            }
        } else {
            callback.invoke()
        }
    }

    /**
     * Uses the campaign creator alone when that id is known. Otherwise it gathers interview
     * moderators and customers, invite-setting moderators, announcement authors and mobile UX
     * creators from every cached detail.
     */
    suspend fun getUnFetchedUsersFromProjectsItems(campaign: KmmCampaign?, callback: () -> Unit) {
        val screenNames = mutableListOf<String>()
        campaign?.creator?.objectId?.let {
            screenNames.add(it)
        } ?: run {
            participantDetails.values.forEach { participantDetail ->
                participantDetail.interviews?.forEach { interview ->
                    interview.moderators?.let {
                        screenNames.addAll(it)
                    }
                    interview.customers?.let {
                        screenNames.addAll(it)
                    }
                }
                participantDetail.inviteSettings?.forEach { inviteSetting ->
                    inviteSetting.moderators?.let {
                        screenNames.addAll(it)
                    }
                }
                participantDetail.announcements?.forEach {
                    it.user?.objectId?.let { creatorId ->
                        screenNames.add(creatorId)
                    }
                }
                participantDetail.mobileUx?.forEach {
                    it.creator?.objectId?.let { creatorId ->
                        screenNames.add(creatorId)
                    }
                }
            }
        }
        // Filter out already fetched users and fetch the remaining ones
        val filteredUnFetchedParticipants = screenNames.distinct().filter {
            !isFetchedChatUser(it)
        }
        if (filteredUnFetchedParticipants.isNotEmpty()) {
            CompletionService.getUsersWithObjectIds(mapOf("objectIds" to filteredUnFetchedParticipants)) { users ->
                addChatUsers(users)
                callback.invoke()
            }
        } else {
            callback.invoke()
        }
    }

    /**
     * Zero when no sessions are cached.
     */
    fun getUnreadChatSessionCount(): Int {
        return chatSessions?.count { hasUnreadMessages(it) } ?: 0
    }

    /**
     * Settings without an invited participant are ignored. The participant is stored first so that
     * its detail exists, because updateItem does nothing for a participant id that is not in the
     * map.
     */
    fun handleSingleInviteSetting(inviteSetting: KmmInviteSetting?) {
        inviteSetting ?: return
        // Update campaign participants
        inviteSetting.invitedParticipant?.let { participant ->
            updateParticipant(participant)
            updateItem(inviteSetting, participant.objectId)
        }
    }

    /**
     * True when at least one announcement lists image asset ids. A null or empty list gives false.
     */
    fun hasImageAssetsOnAnnouncements(announcements: List<CampaignItem>?): Boolean {
        return announcements?.any {
            it.imageAssetIds.isNullOrEmpty().not()
        } ?: false
    }

    /**
     * The campaign is taken from the argument, else from the participant, else from
     * getCampaignObject. No campaign, or a campaign with no NDAType, counts as signed. Otherwise
     * the participant must carry a signature, so a null participant then yields false.
     */
    fun hasSignedProjectNDA(project: KmmCampaign?, participant: KmmCampaignParticipant?): Boolean {
        val campaign = project
            ?: participant?.campaign
            ?: getCampaignObject(participant?.objectId)
        if (campaign == null) return true
        // If project doesn't need nda, return true
        if (campaign.NDAType == null) return true
        if (participant?.signature != null) return true
        return false
    }

    /**
     * Unread means the session's lastChatDate epoch (0 when absent) is greater than this user's
     * entry in lastChatCheck. Example: check 100 with last chat 150 is unread, and a missing last
     * chat date reads as 0, so it is read. With no check map, or no entry for this user, any
     * lastChatObject counts as unread. With a check map but no signed-in user id, the answer is
     * false.
     */
    fun hasUnreadMessages(session: ChatSession): Boolean {
        // Safely return true if lastChatCheck is null but lastChatObject is not
        session.lastChatCheck?.let { lastChatCheck ->
            SdkState.getMyUserId()?.let { userId ->
                val parseDate = lastChatCheck[userId]

                parseDate?.let { date ->
                    val lastChatDateNullSafe = session.lastChatDate?.epoch ?: 0L

                    return lastChatDateNullSafe > date
                } ?: run {
                    return session.lastChatObject != null
                }
            } ?: run {
                return false
            }
        } ?: run {
            return session.lastChatObject != null
        }
    }

    /**
     * Check if the provided participant is currently active.
     *
     * @param participant The [KmmCampaignParticipant] object to be checked.
     * @return `true` if the participant is in the list of all participants, `false` otherwise.
     */
    fun isActiveParticipant(participant: KmmCampaignParticipant): Boolean {
        // Historical participants and the invited user's participant are not counted, because only
        // cached details are searched.
        return getAllParticipants().map { it.objectId }.contains(participant.objectId)
    }

    /**
     * The current user counts as fetched, because getChatUser answers that id from SdkState.
     */
    fun isFetchedChatUser(userId: String): Boolean {
        if (userId == SdkState.getMyUserId()) {
            return true
        }
        chatUsers?.let { chatUsers ->
            return chatUsers[userId] != null
        }
        return false
    }

    /**
     * Check and return if user's locale is part of localized locale
     */
    fun isMyLocaleLocalized(): Boolean {
        return kmmConfig?.localizedLocale?.contains(Platform.locale) ?: false
    }

    /**
     * Retrieves the time of the next profile redo based on the provided pack ID and pack type.
     *
     * @param packId The unique identifier of the profile pack.
     * @param isSurvey Selects how the completion object is decoded.
     * - `true` for survey packs (`KmmSurveyCompletion`).
     * - `false` for question packs (`ProfilingQuestionPackCompletion`).
     * @return The completion's epochUpdated plus 29 days, or `null` if the data could not be retrieved.
     */
    suspend fun nextProfileRedoDateInLong(packId: String?, isSurvey: Boolean): Long? {
        if (packId == null) {
            return null
        }
        return try {
            // The cloud function name depends on the platform type. A response that is not a JSON
            // object gives null.
            val methodName = when (SdkState.platform) {
                PlatformType.NEXON -> "getMyProfileSurveyCompletionObject"
                else -> "getMyProfileCompletionObject"
            }
            // The result is the completion's epochUpdated plus the offset below. For example, an
            // epochUpdated of 1,000,000 gives 3,505,600.
            val response = CloudCalls.parseCloudKMM(
                methodName,
                mapOf("packId" to packId),
                RequestType.JSON_OBJECT
            ) as? JsonObject ?: return null

            // Parse the response based on the type of pack
            val completion: ParseObject = if (isSurvey) {
                CloudCalls.json.decodeFromJsonElement<KmmSurveyCompletion>(response)
            } else {
                CloudCalls.json.decodeFromJsonElement<ProfilingQuestionPackCompletion>(response)
            }

            // 29 days in seconds
            completion.epochUpdated + 2505600
        } catch (e: Throwable) {
            // Call, cast and decoding failures are printed and reported, and the caller receives
            // null, just as for a null pack id.
            e.printStackTrace()
            AppUtils.invokeFirebaseErrorCallback(e)
            null
        }
    }

    /**
     * Calculate the overall profile completion rate as a float value between 0.0f and 1.0f.
     * This value represents the proportion of profile question packs that have been completed.
     */
    fun profileCompletionRateFloat(): Float {
        // Gives 0 when either list is null or empty. The ratio counts completed ids: 3 completed
        // of 4 packs gives 0.75. setProfileQuestionPacks and updateCompletedProfilePack add only
        // ids of listed packs.
        return profileQuestionPacks?.takeIf { it.isNotEmpty() }?.let { packs ->
            completedProfilePackIds?.takeIf { it.isNotEmpty() }?.let { completedIds ->
                completedIds.size.toFloat() / packs.size
            } ?: 0f
        } ?: 0f
    }

    /**
     * Calculate the overall profile completion rate as a percentage and return it as an integer.
     * This value represents the proportion of profile question packs that have been completed, scaled to 100.
     */
    fun profileCompletionRateInt(): Int {
        // Integer division truncates, so 2 completed of 3 packs gives 200 / 3 = 66, not 67.
        return profileQuestionPacks?.takeIf { it.isNotEmpty() }?.let { packs ->
            completedProfilePackIds?.takeIf { it.isNotEmpty() }?.let { completedIds ->
                (completedIds.size * 100) / packs.size
            } ?: 0
        } ?: 0
    }

    /**
     * Builds a new map with the gig filtered out of every group. Group keys remain even when a
     * group becomes empty, a null map stays null, and appliedGigIds is not touched.
     */
    fun removeGig(gigId: String?) {
        gigId ?: return
        val mutableGigData = allGigData?.toMutableMap()
        allGigData?.forEach { (community, gigs) ->
            mutableGigData?.put(community, gigs.filter { gig -> gig.objectId != gigId })
        }
        allGigData = mutableGigData?.toMap()
    }

    /**
     * Does nothing for an unknown participant. ParticipantDetail matches the item by objectId
     * within the list for its type.
     */
    fun <T : ParseObject> removeItem(obj: T, participantId: String) {
        val participantDetail = getParticipantDetail(participantId) ?: return
        participantDetail.removeItem(obj)
    }

    /**
     * Acts only on INTERVIEWS_KEY; other keys return without change. An object passed with that
     * key must be an InterviewRequest, or the cast throws ClassCastException.
     */
    fun removeItem(obj: ParseObject, participantId: String, type: String) {
        participantDetails[participantId]?.let { participantDetail ->
            val request = when (type) {
                INTERVIEWS_KEY -> obj as InterviewRequest
                else -> null
            } ?: return
            participantDetail.removeItem(request)
        }
    }

    /**
     * Clears the fields below and then SdkState. announcementImageAssets,
     * currentInterviewChatSession, currentParticipant, unHashedScreenNameDic and kmmConfig keep
     * their values.
     */
    fun resetData() {
        cleareParicipantDetail()
        chatSessions = null
        chatUsers = null
        invitedUser = null
        myParticipant = null
        forceRefreshHomeFragment = false
        forceRefreshChatFragment = false
        forceRefreshGigFragment = false
        forceRefreshMainActivity = false
        allGigData = null
        appliedGigIds = null
        historicalCampaignParticipants = emptyList()
        historicalGigApplications = emptyList()
        profileQuestionPacks = null
        completedProfilePackIds = null
        nexonCashTransactions = null
        nexonCashBalance = null
        sharedScreenShots = null
        SdkState.resetData()
    }

    /**
     * A null session leaves the current one in place.
     */
    fun setCurrentInterviewChatSEssion(session: ChatSession?) {
        session?.let {
            currentInterviewChatSession = it
        }
    }

    /**
     * Keeps only SurveyPack and KmmProfilingQuestionPack entries that pass
     * shouldShowAsProfilePack. Only given ids that belong to a kept pack are recorded as
     * completed, in pack order. Example: packs [A shown, B hidden] with completed [A, B, X] gives
     * packs [A] and completed [A]. A null pack list sets the packs to null and the completed ids
     * to an empty list.
     */
    fun setProfileQuestionPacks(packs: List<ParseObject>?, completedPackIds: List<String>?) {
        val completedIds = mutableListOf<String>()

        // Filter packs to include SurveyPack and ProfilingQuestionPack
        profileQuestionPacks = packs?.filter { pack ->
            when (pack) {
                is SurveyPack -> {
                    if (pack.shouldShowAsProfilePack()) {
                        if (completedPackIds?.contains(pack.objectId) == true) {
                            completedIds.add(pack.objectId!!)
                        }
                        true
                    } else {
                        false
                    }
                }

                is KmmProfilingQuestionPack -> {
                    if (pack.shouldShowAsProfilePack()) {
                        if (completedPackIds?.contains(pack.objectId) == true) {
                            completedIds.add(pack.objectId!!)
                        }
                        true
                    } else {
                        false
                    }
                }

                else -> false
            }
        }

        // Update completedProfilePackIds with completedIds
        completedProfilePackIds = completedIds.toList()
    }

    /**
     * For internal gigs, the targetIds should contain the logged in user's objectId for them to be shown
     * Additionally, gig.isInternal should also return true for it be shown in the feed
     */
    fun shouldShowAsInternalGig(gig: KmmCampaignGig): Boolean {
        val targetIds = gig.internalGigTargetUsers
        if (targetIds != null && targetIds.contains(SdkState.getMyUserId()) && gig.isInternal) {
            return true
        }
        return false
    }

    /**
     * Newest lastChatDate first, and sessions without a date last. A null or empty list is left as
     * it is.
     */
    fun sortChatSessions() {
        chatSessions?.let { chatSessions ->
            if (chatSessions.isNotEmpty()) {
                this.chatSessions = chatSessions.sortedByDescending { it.lastChatDate?.epoch }.toMutableList()
            }
        }
    }

    /**
     * Null or empty input is returned unchanged. The key is the ISO start string compared as text;
     * missing start times come first in ascending order and last in descending order.
     */
    fun sortInterviewsByStartTime(interviews: List<InterviewRequest>?, descending: Boolean): List<InterviewRequest>? {
        if (interviews.isNullOrEmpty()) {
            return interviews
        }

        // Sorting the list with an ascending or descending comparator
        return interviews.sortedWith(
            if (descending) {
                compareByDescending<InterviewRequest> { it.startTime?.iso }
            } else {
                compareBy<InterviewRequest> { it.startTime?.iso }
            }
        )
    }

    /**
     * A null input becomes an empty list. Missing start dates sort first in ascending order and
     * last in descending order.
     */
    fun sortSurveysByAvailableDate(surveys: List<SurveyPack>?, descending: Boolean): List<SurveyPack> {
        if (surveys.isNullOrEmpty()) {
            return surveys ?: emptyList()
        }

        // Choose the appropriate comparator based on the 'descending' parameter
        val comparator = if (descending) {
            compareByDescending<SurveyPack> { it.startAvailable?.epoch }
        } else {
            compareBy<SurveyPack> { it.startAvailable?.epoch }
        }

        return surveys.sortedWith(comparator)
    }

    /**
     * Returns number of unchecked announcements
     */
    fun uncheckedAnnouncementsCount(pId: String): Int {
        // Counts available announcements whose objectId is not in the participant's
        // announcementChecked list. With no participant, or no such list, every available
        // announcement counts. When a checked list exists, each announcement needs an objectId or
        // the !! throws.
        val participant = getParticipant(pId)
        val announcements = getAvailableAnnouncements(pId)
        var count = 0
        announcements.forEach {
            if (participant?.announcementChecked?.contains(it.objectId!!) != true) {
                count += 1
            }
        }
        return count
    }

    /**
     * Replaces the whole map, then adds the ids in its "applied" group to appliedGigIds. That list
     * is only appended to, so earlier ids remain.
     */
    fun updateAllGigs(gigMap: Map<String, List<KmmCampaignGig>>) {
        allGigData = gigMap
        if (appliedGigIds == null) {
            appliedGigIds = mutableListOf()
        }
        if (allGigData?.isNotEmpty() == true) {
            val applied = allGigData?.get("applied")
            addAppliedGigIds(applied)
        }
    }

    /**
     * Merges the new entries over the existing map, so an announcement id present in both takes
     * the new list. Null or empty input changes nothing.
     */
    fun updateAnnouncementAssets(assetDic: Map<String, List<KmmImageAsset>>?) {
        if (assetDic.isNullOrEmpty()) {
            return
        }

        val updatedAssets = announcementImageAssets?.toMutableMap() ?: mutableMapOf()
        updatedAssets.putAll(assetDic)
        announcementImageAssets = updatedAssets.toMap()
    }

    fun updateChatSessionsWithNewObject(session: ChatSession) {
        addChatSession(session)
    }

    /**
     * Ignored unless packId belongs to the current profile packs, and it is added only once. Every
     * stored pack needs an objectId, or the !! throws.
     */
    fun updateCompletedProfilePack(packId: String) {
        val profilePackIds = profileQuestionPacks?.map { it.objectId!! }
        if (profilePackIds?.contains(packId) == true) {
            completedProfilePackIds = completedProfilePackIds?.let {
                val newCompletedPacks = it.toMutableList()
                if (!it.contains(packId)) {
                    newCompletedPacks.add(packId)
                }
                newCompletedPacks.toList()
            } ?: listOf(packId)
        }
    }

    /**
     * Only INVITE_SETTINGS_KEY is applied. For any other key the generic updateItem receives null
     * and returns. An object passed with that key must be a KmmInviteSetting, or the cast throws.
     */
    fun updateItem(obj: Any, participantId: String?, type: String) {
        val setting = if (type == INVITE_SETTINGS_KEY) obj as KmmInviteSetting else null
        updateItem(setting, participantId)
    }

    /**
     * Adds or replaces the item in the list for its type within the participant's detail. Null or
     * unknown participant ids are ignored, so a new participant must first be stored through
     * updateParticipant.
     */
    fun <T : ParseObject> updateItem(item: T?, participantId: String?) {
        item ?: return
        participantDetails[participantId]?.updateItem(item)
    }

    /**
     * For an existing detail only the participant field changes; its cached campaign and item
     * lists stay.
     */
    fun updateParticipant(participant: KmmCampaignParticipant?) {
        val participantId = participant?.objectId ?: return // Return if participantId is null

        // Check if the participantId already exists in the map
        val existingParticipantDetail = participantDetails[participantId]
        if (existingParticipantDetail != null) {
            // Update the participant in the existing ParticipantDetail
            existingParticipantDetail.updateParticipant(participant)
        } else {
            // If it doesn't exist, create a new ParticipantDetail with the participant
            val newParticipantDetail = ParticipantDetail(participant = participant)
            participantDetails[participantId] = newParticipantDetail
        }
    }

    var kmmConfig: KmmConfig? = null

    /**
     * Expects "key" and "value" entries and stores that one pair, replacing an older value for the
     * same key. If either entry is missing, nothing changes.
     */
    fun updateUnHashedScreeNames(parseDic: Map<String, String>?) {
        if (parseDic == null || parseDic.isEmpty()) {
            return
        }

        val key = parseDic["key"] ?: return
        val value = parseDic["value"] ?: return

        unHashedScreenNameDic?.let { unHashedScreenNames ->
            val mutableUnHashedDict = unHashedScreenNames.toMutableMap()
            mutableUnHashedDict[key] = value
            this.unHashedScreenNameDic = mutableUnHashedDict.toMap()
        } ?: run {
            this.unHashedScreenNameDic = mapOf(key to value)
        }
    }

    /**
     * Returns a new device list with newDeviceData at the front, or null when there is nothing to
     * save. Entries match on their "device" value. With no match, or a match whose "carrier"
     * differs, the new data is prepended and the old entry stays: old [X carrier A] plus new X
     * carrier B gives [X/B, X/A].
     */
    fun updatedDeviceInfo(
        oldDeviceData: List<Map<String, String>>?,
        newDeviceData: Map<String, String>?
    ): List<Map<String, String>>? {
        newDeviceData ?: return null // Return null if newDeviceData is null

        // Find the entry of the same device and remember the index of the last match
        var index = 0
        // oldData is the first matching entry, while index ends at the position of the last match.
        val oldData: Map<String, String>? = oldDeviceData?.filterIndexed { ind, element ->
            val isSameDevice = element["device"] == newDeviceData["device"]
            if (isSameDevice) {
                index = ind
            }
            isSameDevice
        }?.takeIf { it.isNotEmpty() }?.get(0)

        // Initialize updatedDeviceData as a mutable list with oldDeviceData if it's not null, or as a new empty list otherwise
        val updatedDeviceData = oldDeviceData?.toMutableList() ?: mutableListOf()

        val carrierChanged = oldData != null && newDeviceData["carrier"] != oldData["carrier"]
        val osChanged = oldData != null && newDeviceData["os"] != oldData["os"]

        // With the same carrier, the result is null when "os" is also unchanged and the only match
        // sits at index 0. Otherwise the matched entry is removed and the new data goes first: old
        // [X os 1] plus new X os 2 gives [X os 2].
        if (oldData != null && !carrierChanged) {
            if (!osChanged && index == 0) {
                return null
            }
            // Removal compares hash codes, so every entry whose map hash equals the matched
            // entry's hash is dropped.
            val filteredDeviceData = updatedDeviceData.filter { oldData.hashCode() != it.hashCode() }.toMutableList()
            filteredDeviceData.add(0, newDeviceData)
            return filteredDeviceData.toList()
        }

        updatedDeviceData.add(0, newDeviceData)
        return updatedDeviceData.toList()
    }

    /**
     * A serializable bundle of one participant's campaign, participant record and eight typed item
     * lists. getItems, updateItem and removeItem pick a list by the item's class, and a class
     * outside the eight gives an empty list or no change. Updates and removals assign new lists
     * and match items by objectId.
     */
    @Serializable
    data class ParticipantDetail(
        var campaign: KmmCampaign? = null,
        var participant: KmmCampaignParticipant? = null,
        var buildSetting: List<KmmAppTestBuildSetting>? = null,
        var mobileUx: List<KmmMobileUX>? = null,
        var mobileUxTasks: List<KmmMobileUXTask>? = null,
        var mobileUxTaskComplete: List<TaskComplete>? = null,
        var inviteSettings: List<KmmInviteSetting>? = null,
        var interviews: List<InterviewRequest>? = null,
        var surveys: List<SurveyPack>? = null,
        var announcements: List<CampaignItem>? = null
    ) {

        /**
         * T::class is compared by equality, so only the exact listed classes match. A supertype
         * such as ParseObject yields an empty list.
         */
        inline fun <reified T : ParseObject> getItems(): List<T> {
            // Pattern matching on the type T
            val items = when (T::class) {
                KmmAppTestBuildSetting::class -> buildSetting
                KmmMobileUX::class -> mobileUx
                KmmMobileUXTask::class -> mobileUxTasks
                TaskComplete::class -> mobileUxTaskComplete
                KmmInviteSetting::class -> inviteSettings
                InterviewRequest::class -> interviews
                SurveyPack::class -> surveys
                CampaignItem::class -> announcements
                else -> null
            }

            // Return the list, cast as List<T>, defaulting to an empty list if null
            @Suppress("UNCHECKED_CAST")
            return (items ?: emptyList()) as List<T>
        }

        // Copy of the list without entries sharing the item's objectId, or null when the list is null
        private fun <T : ParseObject> removeFromList(list: List<T>?, item: T): List<T>? {
            return list?.filter { it.objectId != item.objectId }
        }

        // Copy of the list with entries sharing the item's objectId replaced by the item, appended at the end
        private fun <T : ParseObject> replaceInList(list: List<T>?, item: T): List<T> {
            return (list ?: emptyList()).filter { it.objectId != item.objectId } + item
        }

        // Function to remove the item from the appropriate list
        fun <T : ParseObject> removeItem(item: T) {
            // when is used as a statement, so items of other types are ignored without error.
            when (item) {
                is KmmAppTestBuildSetting -> buildSetting = removeFromList(buildSetting, item)
                is KmmMobileUX -> mobileUx = removeFromList(mobileUx, item)
                is KmmMobileUXTask -> mobileUxTasks = removeFromList(mobileUxTasks, item)
                is TaskComplete -> mobileUxTaskComplete = removeFromList(mobileUxTaskComplete, item)
                is KmmInviteSetting -> inviteSettings = removeFromList(inviteSettings, item)
                is InterviewRequest -> interviews = removeFromList(interviews, item)
                is SurveyPack -> surveys = removeFromList(surveys, item)
                is CampaignItem -> announcements = removeFromList(announcements, item)
            }
        }

        // Function to update an item in the appropriate list
        fun <T : ParseObject> updateItem(item: T) {
            // Example: [a1, b] updated with a2, which has the same objectId as a1, becomes [b,
            // a2]. A null list becomes [a2].
            when (item) {
                is KmmAppTestBuildSetting -> buildSetting = replaceInList(buildSetting, item)
                is KmmMobileUX -> mobileUx = replaceInList(mobileUx, item)
                is KmmMobileUXTask -> mobileUxTasks = replaceInList(mobileUxTasks, item)
                is TaskComplete -> mobileUxTaskComplete = replaceInList(mobileUxTaskComplete, item)
                is KmmInviteSetting -> inviteSettings = replaceInList(inviteSettings, item)
                is InterviewRequest -> interviews = replaceInList(interviews, item)
                is SurveyPack -> surveys = replaceInList(surveys, item)
                is CampaignItem -> announcements = replaceInList(announcements, item)
            }
        }

        fun updateParticipant(participant: KmmCampaignParticipant?) {
            this.participant = participant
        }
    }

    /** Collects ids of announcements whose image asset ids differ from their attached images. */
    private class ImageAssetChangedIds(private val announcements: List<Announcement>?) {
        /**
         * Applies the same two-way id comparison as getAnnouncementsNeedsAssets to Announcement
         * objects. Null or empty imageAssetIds, and a null list, contribute no ids.
         */
        suspend fun CoroutineScope.execute(): List<String> {
            return announcements?.mapNotNull { a ->
                val newIds = a.imageAssetIds?.takeUnless { it.isEmpty() } ?: return@mapNotNull null
                val origIds = a.attachedImageAssets?.map { it.objectId } ?: listOf()
                if (!origIds.containsAll(newIds) || !newIds.containsAll(origIds)) a.objectId else null
            } ?: listOf()
        }
    }

    /** Shows requirements not met alert. */
    private class ShowRequirementsAlert(private val context: Any, private val onResult: (Boolean) -> Unit) {
        /** Executes the callback. */
        suspend fun CoroutineScope.execute() {
            // The first handler passes false to onResult, the second passes true, and the third
            // does nothing.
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
     * compareValues treats null as smallest, so with the arguments swapped, undated announcements
     * sort last.
     */
    class ReverseAvailableStartComparator : Comparator<Announcement> {
        override fun compare(o1: Announcement, o2: Announcement): Int =
            compareValues(o2.startAvailable?.epoch, o1.startAvailable?.epoch)
    }

    /** Sort by start time. */
    class StartTimeComparator : Comparator<Interview> {
        /**
         * Earliest start first, with interviews lacking a start time placed before all dated ones.
         */
        override fun compare(o1: Interview, o2: Interview): Int =
            compareValues(o1.startTime?.epoch, o2.startTime?.epoch)
    }

    /** Sort by start of availability. */
    class SurveyPackStartComparator : Comparator<SurveyPack> {
        /**
         * Earliest availability first, with undated packs placed before all dated ones.
         */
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
         * Both the list and the error are discarded, so onDone runs after success and failure
         * alike.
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
         * Arguments are swapped for compareValues, so sessions without a last chat date go last.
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
         * Latest start first, with interviews lacking a start time placed last.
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
         * Latest availability first, with undated packs placed last.
         */
        override fun compare(o1: SurveyPack, o2: SurveyPack): Int =
            compareValues(o2.startAvailable?.epoch, o1.startAvailable?.epoch)
    }
}
