/*
 * Holds a serializable campaign item with availability dates, visibility flags and recipients. Its
 * attachedImageAssets property reads a shared image-asset map keyed by object id, keeps the assets
 * this item lists and sorts them by sequence with SequenceComparator.
 */
package model

import app.network.CampaignStore as ThinkerDataManager
import java.util.Comparator
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.lorralor.sharedmodule.model.KmmCampaignItem")
data class KmmCampaignItem(
    val itemType: String? = null,

    val campaign: KmmCampaign? = null,

    val title: String? = null,
    val descriptions: String? = null,
    val startAvailable: KmmParseDate? = null,
    val endAvailable: KmmParseDate? = null,
    val imageAssetIds: List<String>? = null,
    val isVisible: Boolean = true,
    val isDeleted: Boolean = false,
    val isSuspended: Boolean = false,

    val user: KmmUser? = null,
    val toParticipants: List<String>? = null,
    val availableForAll: Boolean = true
) : ObjectRef() {
    companion object

    val attachedImageAssets: List<KmmImageAsset>?
        get() {
            val imageAssets = ThinkerDataManager.announcementImageAssets


            imageAssets?.let {
                it.forEach { entry ->

                    if (entry.key == objectId) {

                        // Keeps only assets whose objectId appears in imageAssetIds; a null
                        // imageAssetIds gives an empty list, not null.
                        val result = entry.value.filter { imageAsset ->

                            imageAssetIds?.contains(imageAsset.objectId) ?: false
                        }

                        return result.sortedWith(SequenceComparator())
                    }

                }
            }

            // Reached when the store map is null or has no entry for this objectId.
            return null
        }

    class SequenceComparator : Comparator<KmmImageAsset> {
        override fun compare(o1: KmmImageAsset, o2: KmmImageAsset): Int {
            // Sorts ascending by sequence, so sequences 3, 1, 2 come out as 1, 2, 3.
            return compareValues(o1.sequence, o2.sequence)
        }
    }
}
