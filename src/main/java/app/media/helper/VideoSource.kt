/*
 * A picked video that reads its metadata and a preview frame through MediaMetadataRetriever. Each
 * access creates its own retriever and releases it before returning. readSize is derived from the
 * frame bitmap, so every size query decodes a frame again.
 */
package app.media.helper

import android.app.Activity
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri

class VideoSource(
    private val activity: Activity,
    uri: Uri
) : PickedMedia(activity, uri) {
    override val type = PickedMedia.MediaType.VIDEO

    /**
     * Keys the retriever lacks map to empty strings. A failing setDataSource reaches the caller,
     * and finally still releases the retriever.
     */
    override fun readExif(): Map<String, String> {
        val metadataRetriever = MediaMetadataRetriever()
        try {
            metadataRetriever.setDataSource(activity, uri)
            return mapOf(
                "date" to (metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DATE) ?: ""),
                "mime" to (metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE) ?: ""),
                "width" to (metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH) ?: ""),
                "height" to (metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT) ?: ""),
            )
        } finally {
            metadataRetriever.release()
        }
    }

    /**
     * Returns width then height, or an empty list when no frame could be read.
     */
    override fun readSize(): List<Int> {
        val bitmap = this.bitmap
        return if (bitmap != null) listOf(bitmap.width, bitmap.height) else emptyList()
    }

    /**
     * Decodes a fresh frame on every access. Any throwable, from setup or decoding, yields null.
     */
    override val bitmap: Bitmap? get() {
        var bitmap: Bitmap? = null
        try {
            val metadataRetriever = MediaMetadataRetriever()
            try {
                metadataRetriever.setDataSource(activity, uri)
                bitmap = metadataRetriever.frameAtTime
            } finally {
                metadataRetriever.release()
            }
        } catch (t: Throwable) {
            // ignore
        }
        return bitmap
    }
}
