/*
 * Returns the object IDs of announcements whose image asset ID list is non-empty and does not
 * match the IDs of their attached image assets; a null list gives an empty result.
 */
package app.cloud

import model.CampaignItem

private fun announcementAssetsCoroutine(announcements: List<CampaignItem>?): List<String> =
    announcements?.mapNotNull { announcement ->
        announcement.imageAssetIds.takeUnless { it.isNullOrEmpty() }?.let { imageAssetIds ->
            val attachedImageAssetIds =
                announcement.attachedImageAssets?.map { it.objectId } ?: emptyList<String>()
            // The two containsAll checks compare as sets, so order and duplicates are ignored:
            // ["a","a"] matches ["a"]. A null attachment list counts as empty.
            announcement.objectId.takeUnless {
                attachedImageAssetIds.containsAll(
                    imageAssetIds
                ) && imageAssetIds.containsAll(attachedImageAssetIds)
            }
        }
    } ?: emptyList<String>()
