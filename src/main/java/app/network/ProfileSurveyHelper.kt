/*
 * Answers profile-pack questions from shared CampaignStore state: the list of available packs
 * (profileQuestionPacks) and the ids already completed (completedProfilePackIds). Core-profile
 * checks compare a pack's type, or its name for ProfilingQuestionPack, against a fixed set of
 * labels, and useOPI widens that set. isRequiredProfileDone relies on the core check unless the
 * campaign turns the check off.
 */
package app.network

import model.BaseObject
import app.model.Campaign
import model.ProfilingQuestionPack
import app.model.SurveyPack

object ProfileSurveyHelper {
    fun getProfileSurveyPack(packId: String): SurveyPack? {
        return CampaignStore.profileQuestionPacks?.find { it.objectId == packId } as? SurveyPack
    }

    /**
     * Returns the SurveyPacks whose profilePackType is on the campaign's required list and whose
     * id is not completed. A null campaign or a null store gives an empty list.
     */
    fun getUnfinishedRequiredProfilePacksFor(campaign: Campaign?): List<BaseObject> {
        val requiredProfiles = campaign?.requiredProfilePackList
        return CampaignStore.profileQuestionPacks?.filterIsInstance<SurveyPack>()?.filter {
            it.profilePackType in requiredProfiles.orEmpty()
        }?.filterNot { CampaignStore.completedProfilePackIds?.contains(it.objectId as String) ?: false }.orEmpty()
    }

    fun isCompletedProfilePack(pack: SurveyPack?): Boolean {
        return CampaignStore.completedProfilePackIds?.contains(pack?.objectId) ?: false
    }

    fun isCoreProfile(profile: BaseObject?, useOPI: Boolean): Boolean {
        val profileNames = if (useOPI) {
            listOf("Core Profile", "Game Preference", "CoreProfile", "GamePreference")
        } else {
            listOf("Core Profile", "CoreProfile")
        }
        return when (profile) {
            is SurveyPack -> {
                profile.profilePackType in profileNames
            }

            is ProfilingQuestionPack -> {
                profile.name in profileNames
            }

            else -> {
                false
            }
        }
    }

    fun isCoreProfileDone(useOPI: Boolean): Boolean {
        // With no packs at all (null or empty), the profile counts as done. If packs exist but
        // there is no completed-id list, it counts as not done.
        val profiles = CampaignStore.profileQuestionPacks?.takeIf { it.isNotEmpty() } ?: return true
        val completed = CampaignStore.completedProfilePackIds ?: return false
        // all() is true when no pack is core, so having no core packs counts as done.
        return profiles.filter { isCoreProfile(it, useOPI) }.all { completed.contains(it.objectId as String) }
    }

    fun isRequiredProfileDone(campaign: Campaign?, useOPI: Boolean): Boolean {
        // Only an explicit false skips the check. A null campaign or a null flag still requires
        // the core profile.
        if (campaign?.applicationProfileCheck == false) return true
        return isCoreProfileDone(useOPI)
    }
}
