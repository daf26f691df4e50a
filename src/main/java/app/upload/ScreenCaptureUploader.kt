package app.upload

/**
 * The continuous capture's screenshots (JPEG bytes, one a second while the toy flag is on; the
 * last minute kept), sent for a screenCapture command: the frames of its last `duration` ms.
 */
internal object ScreenCaptureUploader : UploadQueue(
    60,
    "/screenCaptureUploadUrls",
    "/screenCaptureUploadComplete",
    ".jpg",
    { it as ByteArray },
    { (it as ByteArray).size },
) {
    override fun add(data: Any?) = sender.add(data)
}
