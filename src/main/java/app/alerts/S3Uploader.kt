package app.alerts

import app.kmm.util.FileSystemHolder
import app.model.SystemType
import app.network.CloudCalls
import app.network.SdkState
import io.ktor.client.request.prepareRequest
import io.ktor.client.request.setBody
import io.ktor.http.HttpMethod
import io.lorralor.sharedmodule.Platform
import kotlin.math.ceil
import okio.Path.Companion.toPath
import okio.buffer

object S3Uploader {
    /** Size in bytes of each multipart upload part */
    private const val PART_SIZE: Long = 5 * 1024 * 1024L   // 5 MB
    private val fileSystem = FileSystemHolder.getDefaultFileSystem()

    /**
     * Chosen once, when the object is first initialized.
     */
    private val uploadUrlPath: String = when (SdkState.systemType) {
        SystemType.APP_TEST_SDK,
        SystemType.APP_TEST_PATCHER,
            -> "api/apptest/getUploadUrls"

        else -> "api/getUploadUrls"
    }

    suspend fun uploadFileToS3(
        filePath: String, alert: String,
        isSecure: Boolean = false,
        onProgress: (Long, Long) -> Unit = { _, _ -> }
    ): Map<String, Any>? {
        // Null when the server returns no upload info.
        return uploadFilesToS3(listOfNotNull(filePath), alert, isSecure, onProgress).firstOrNull()
    }

    suspend fun uploadFilesToS3(
        filePaths: List<String>,
        alert: String,
        isSecure: Boolean = false,
        onProgress: (Long, Long) -> Unit = { _, _ -> }
    ): List<Map<String, Any>> {
        // Total size of all files, used for progress reporting
        val totalBytes = totalSizeOf(filePaths)

        var bytesSoFar = 0L
        // Accumulates across all files, so onProgress gets a running total.
        val progressAcc: (Long) -> Unit = { delta ->
            bytesSoFar += delta
            onProgress.invoke(bytesSoFar, totalBytes)
        }

        // Param the file names and part-infos
        val uploadInfoArray = requestUploadUrls(filePaths, alert, isSecure)

        val partsInfoArray = mutableListOf<Map<String, Any>>()
        // zip pairs server entries with paths by position and stops at the shorter list, so the
        // response must keep request order.
        for ((uploadInfo, filePath) in uploadInfoArray.zip(filePaths)) {
            val parts = uploadParts(filePath, uploadInfo.urls, progressAcc)
            partsInfoArray.add(
                mapOf(
                    "uploadId" to uploadInfo.uploadId,
                    "key" to uploadInfo.key,
                    "parts" to parts,
                    "isSecure" to isSecure
                )
            )
        }

        // Reports completion even when the bytes sent differ from totalBytes.
        onProgress.invoke(totalBytes, totalBytes)
        return partsInfoArray
    }

    private fun fileSizeOf(filePath: String): Long {
        return fileSystem.metadata(filePath.toPath()).size ?: 0L
    }

    /** Total size in bytes of all files to upload */
    private fun totalSizeOf(filePaths: List<String>): Long =
        filePaths.map { fileSizeOf(it) }.sum()

    /** Number of multipart parts for [filePath], derived directly from file size */
    private fun partCountFor(filePath: String): Int =
        ceil(fileSizeOf(filePath).toDouble() / PART_SIZE.toDouble()).toInt()

    /** Requests the upload URLs from the server given per-file part counts */
    private suspend fun requestUploadUrls(
        filePaths: List<String>,
        alert: String,
        isSecure: Boolean
    ): List<UploadInfo> {
        // Part counts round up, e.g. 12 MB / 5 MB = 2.4 gives 3; an empty or sizeless file asks
        // for 0 parts.
        val fileInfo =
            filePaths.map { mapOf("fileName" to it, "partCounts" to partCountFor(it)) }
        val params = mapOf("filesInfo" to fileInfo, "type" to alert, "isSecure" to isSecure)
        // A null response becomes an empty list, so nothing is uploaded.
        val responseObj = CloudCalls.routeCall(uploadUrlPath, params, true) ?: emptyList<Any>()
        val resArray = responseObj as List<Map<String, Any>>
        return resArray.map { UploadInfo(it) }
    }

    /**
     * Reads [filePath] sequentially through an Okio buffered source and uploads one chunk of up
     * to [PART_SIZE] bytes to each URL in [urls], in order. Progress is reported after each
     * part upload.
     */
    private suspend fun uploadParts(
        filePath: String,
        urls: List<String>,
        onProgress: (bytesSent: Long) -> Unit
    ): List<Map<String, Any?>> {
        val partsInfoArray = mutableListOf<Map<String, Any?>>()
        fileSystem.source(filePath.toPath()).buffer().use { source ->
            for ((index, url) in urls.withIndex()) {
                // Reads a full PART_SIZE chunk while one is buffered, otherwise the remainder, so
                // only the last part is shorter; a 12 MB file gives parts of 5, 5 and 2 MB.
                val partData = if (source.request(PART_SIZE)) {
                    source.readByteArray(PART_SIZE)
                } else {
                    source.readByteArray()
                }
                val client =  Platform.httpClient()
                val statement = client.prepareRequest(url) {
                    setBody(partData)

                    method = HttpMethod.Put
                }
                val response = statement.execute()

                onProgress.invoke(partData.size.toLong())
                // Part numbers are 1-based; ETag is null when the header is absent.
                partsInfoArray.add(mapOf("ETag" to response.headers["ETag"], "PartNumber" to index + 1))
            }
        }
        return partsInfoArray
    }
}
