/*
 * A serializable data model, extending ParseObject, that groups pre and post survey packs, redo
 * and download flags, app naming, tasks, installation and URI-scheme settings, transcription
 * locale and creator.
 */
package model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The fixed SerialName keeps the encoded type name unchanged if this class moves, and every
 * property has a default, so absent fields decode to null or false.
 */
@Serializable
@SerialName("io.lorralor.sharedmodule.model.KmmMobileUX")
data class KmmMobileUX(
    val preSurvey: SurveyPack? = null,
    val postSurvey: SurveyPack? = null,
    val allowRedo: Boolean = false,
    val downloadAvailable: Boolean = false,
    val appIconURL: String? = null,
    val customName: String? = null,
    val originalName: String? = null,
    val tasks: List<String>? = null,
    val testAppSetting: TestAppSettingOS? = null,
    val customURIScheme: Map<String,String>? = null,
    val appTypes: List<String>? = null,
    val installationFileURL: InstallationFileUrl? = null,
    val transcriptionLocale: String? = null,
    val creator: KmmUser? = null
): ParseObject() {
    companion object
}
