/*
 * Answers profile-pack questions for a campaign from the pack list and completed-pack ids held by
 * ThinkerDataManager. It looks up packs by id, lists the required packs the user still has to do,
 * and decides whether the core profile is finished. isCoreProfile decides which packs count as
 * core, and isCoreProfileDone and isRequiredProfileDone build on it.
 */
package app.cloud

import model.KmmCampaign
import model.KmmProfilingQuestionPack
import model.ParseObject
import model.SurveyPack

object ProfileSurveyHelper {
    fun getProfileSurveyPack(packId: String): SurveyPack? {
        // A pack with this id that is not a SurveyPack yields null, just as a missing id does.
        return ThinkerDataManager.profileQuestionPacks?.firstOrNull {
            it.objectId == packId
        } as? SurveyPack
    }

    fun getUnfinishedRequiredProfilePacksFor(campaign: KmmCampaign?): List<ParseObject> {
        campaign ?: return emptyList()
        val requiredProfileTypes = campaign.requiredProfilePackList ?: return emptyList()
        return (ThinkerDataManager.profileQuestionPacks ?: return emptyList())
            .filterIsInstance<SurveyPack>()
            .filter {
                // Only SurveyPacks whose profilePackType is in the campaign's required list
                // survive this step.
                requiredProfileTypes.contains(it.profilePackType)
            }.filter {
                // Keep only the packs the user has not completed yet
                !(ThinkerDataManager.completedProfilePackIds?.contains(it.objectId!!) ?: false)
            }
    }

    fun isCompletedProfilePack(pack: SurveyPack?): Boolean {
        // Comparing with true makes a missing id list give false.
        return ThinkerDataManager.completedProfilePackIds?.contains(pack?.objectId) == true
    }

    /**
     * Checks whether the given pack is a core profile pack; with isNEXON, game preference packs count too
     */
    fun isCoreProfile(profilePack: ParseObject?, isNEXON: Boolean): Boolean {
        // Both spellings, with and without a space, are accepted, so "CoreProfile" and "Core
        // Profile" both match.
        val profilePackType =  listOf("Core Profile", "CoreProfile")
        val profilePackTypeGamer = profilePackType.plus(listOf("Game Preference", "GamePreference"))
        // For example, a "GamePreference" pack counts as core only when isNEXON is true.
        val applicableProfileTypes = if (isNEXON) profilePackTypeGamer else profilePackType
        val surveyPackType = when (profilePack) {
            is SurveyPack -> profilePack.profilePackType
            is KmmProfilingQuestionPack -> profilePack.name
            else -> {
                return false
            }
        }
        return applicableProfileTypes.contains(surveyPackType)
    }

    fun isCoreProfileDone(isNEXON: Boolean): Boolean {
        // With no packs loaded, or an empty list, there is nothing to finish, so the result is
        // true.
        val packs = ThinkerDataManager.profileQuestionPacks?.takeIf { it.isNotEmpty() } ?: return true
        // Packs exist but no completion list is known, so the result is false even if none of the
        // packs is core.
        val ids = ThinkerDataManager.completedProfilePackIds ?: return false
        for (pack in packs) {
            if (isCoreProfile(pack, isNEXON) && !ids.contains(pack.objectId!!)) return false
        }
        return true
    }
   /*
   This method checks that if the required profiles left uncompleted or not
   */
    fun isRequiredProfileDone(campaign: KmmCampaign?, isNEXON: Boolean): Boolean {
        // Only an explicit false skips the check; a null campaign gives null, which is not false,
        // so the core check runs.
        if(campaign?.let { it.applicationProfileCheck }==false) return true
        return isCoreProfileDone(isNEXON)
    }
}
