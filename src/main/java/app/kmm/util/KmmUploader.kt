/*
 * Uploads local files in 5 MB parts to URLs returned by a server route. uploadFilesToS3 first
 * totals the file sizes, then getUploadInfoList sends each file name with its part count and turns
 * the reply into CampaignObject entries. Each entry is paired by position with its path, and
 * uploadChunkedFile reads that file from start to end, sending one chunk to each URL and keeping
 * each ETag with its 1-based part number. A byte counter shared through a closure feeds the
 * progress callback.
 */
package app.kmm.util

import app.cloud.KmmNetworkManager
import app.cloud.SdkConfig
import app.common.SystemType
import app.interview.status.DeviceInfo
import io.ktor.client.request.put
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import kotlin.math.ceil
import okio.Path
import okio.Path.Companion.toPath
import okio.buffer

object KmmUploader {
    private val fileSystem = FileSystemHolder.getDefaultFileSystem()
    /**
     * The two app-test system types use the apptest route; every other type uses the default one.
     */
    private val uploadPath = when (SdkConfig.systemType) {
        SystemType.APP_TEST_SDK, SystemType.APP_TEST_PATCHER -> "api/apptest/getUploadUrls"
        else -> "api/getUploadUrls"
    }

    private const val CHUNK_SIZE = 5 * 1024 * 1024 // 5MB

    private fun Path.size(): Long = fileSystem.metadata(this).size ?: 0L
    /**
     * A 12 MB file gives 12 / 5 = 2.4, rounded up to 3 parts; a file with no size in its metadata
     * counts as 0 bytes and gets 0 parts.
     */
    private fun partCount(path: String): Int = ceil(path.toPath().size().toDouble() / CHUNK_SIZE).toInt()
    private fun List<String>.totalSize() = sumOf { it.toPath().size() }

    private suspend fun uploadChunkedFile(
        path: String,
        urls: List<String>,
        onProgress: (Long) -> Unit
    ): List<Map<String, Any?>> = fileSystem.source(path.toPath()).buffer().use { file ->
        urls.mapIndexed { index, url ->
            val chunk = if (file.request(CHUNK_SIZE.toLong()))
                file.readByteArray(CHUNK_SIZE.toLong())
            else file.readByteArray()
            val httpClient = DeviceInfo.httpClient()
            val response = httpClient.put {
                url(url)
                setBody(chunk)
            }
            onProgress(chunk.size.toLong())
            mapOf("ETag" to response.headers["ETag"], "PartNumber" to index + 1)
        }
    }

    private suspend fun getUploadInfoList(
        files: List<String>,
        category: String,
        isSecure: Boolean
    ): List<CampaignObject> {
        val filesInfo = files.map {
            mapOf(
                "fileName" to it,
                "partCounts" to partCount(it)
            )
        }

        val payload = mapOf(
            "filesInfo" to filesInfo,
            "type" to category,
            "isSecure" to isSecure
        )

        // A null reply becomes an empty list, so no file is uploaded.
        return ((KmmNetworkManager.routeCall(uploadPath, payload, true)
            ?: emptyList<Map<String, Any>>()) as List<Map<String, Any>>)
            .map { CampaignObject(it) }
    }

    suspend fun uploadFileToS3(
        filePath: String,
        category: String,
        isSecure: Boolean = false,
        onUploadProgress: (Long, Long) -> Unit = { _, _ -> }
    ): Map<String, Any?>? {
        return uploadFilesToS3(
            listOfNotNull(filePath),
            category,
            isSecure,
            onUploadProgress
        ).firstOrNull()
    }

    suspend fun uploadFilesToS3(
        files: List<String>,
        category: String,
        isSecure: Boolean = false,
        onUploadProgress: (Long, Long) -> Unit = { _, _ -> }
    ): List<Map<String, Any?>> {
        val total = files.totalSize()
        var uploaded = 0L
        val reportProgress = { delta: Long ->
            uploaded += delta
            onUploadProgress(uploaded, total)
        }

        val infoList = getUploadInfoList(files, category, isSecure)
        // zip stops at the shorter list, so server entries are matched to files by order alone;
        // after all uploads, progress is reported as total of total.
        return infoList.zip(files).map { (info, path) ->
            mapOf(
                "uploadId" to info.uploadId,
                "key" to info.key,
                "parts" to uploadChunkedFile(path, info.urls, reportProgress),
                "isSecure" to isSecure
            )
        }.also { onUploadProgress(total, total) }
    }
}
