/*
 * Models a serializable test-build setting and decides whether the current device may download the
 * build. appDownloadable requires the flag, the platform's presence in appTypes and
 * installationFileReady, then checks the session end time, read as milliseconds (5000 gives a
 * cutoff of 5 epoch seconds). Both methods match DeviceInfo.system against "ios" and "android".
 */
package model

import kotlinx.datetime.Clock
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import io.lorralor.sharedmodule.Platform as DeviceInfo

/**
 * The serial name is fixed explicitly, and every field has a default, so keys missing from input
 * decode as null or false.
 */
@Serializable
@SerialName("io.lorralor.sharedmodule.model.KmmAppTestBuildSetting")
data class KmmAppTestBuildSetting(
    val campaign: KmmCampaign? = null,
    val downloadAvailable: Boolean = false,
    val testURL: String? = null,
    val appTypes: List<String>? = null,
    val appSize: Map<String, String>? = null,
    val requiredSessionInfo: RequiredSessionInfo? = null,
    val appIconURL: String? = null,
    val aosAppIconURL: String? = null,
    val customName: String? = null,
    val originalAppName: String? = null,
    val customNameAndroid: String? = null,
    val originalAppNameAndroid: String? = null,
    val installationFileURL: InstallationFileUrl? = null
) : ParseObject() {

    // With session info present, only its end time decides; otherwise Android also needs a non-empty file URL.
    fun appDownloadable(): Boolean = downloadAvailable && appTypes != null && appTypes.contains(DeviceInfo.system) && installationFileReady() && requiredSessionInfo?.endTime?.let { endTime ->
        endTime > 0 && Clock.System.now().epochSeconds < (endTime / 1000)
    } ?: if (DeviceInfo.system == "android") installationFileURL?.android?.isEmpty() == false else true

    /**
     * Returns true only when the URL for the current platform is non-blank; any other platform
     * name yields false, which also makes appDownloadable false.
     */
    fun installationFileReady(): Boolean {
        val systemDevice: String = DeviceInfo.system
        return when (systemDevice) {
            "ios" -> !installationFileURL?.ios.isNullOrBlank()
            "android" -> !installationFileURL?.android.isNullOrBlank()
            else -> false
        }
    }
}
