package app.alerts

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 업로드 정보.
 *
 * @property uploadId 업로드 ID.
 * @property key 업로드 키.
 * @property urls 업로드 `URL` 을 포함한다.
 */
@Serializable
@SerialName("io.lorralor.sharedmodule.utils.UploadInfo")
data class UploadInfo(
    val uploadId: String,
    val key: String,
    val urls: List<String>
) {
    // 값이 없거나 타입이 맞지 않으면 빈 값을 사용한다.
    constructor(map: Map<String, Any?>) : this(
        uploadId = (map["uploadId"] as? String) ?: "",
        key = (map["key"] as? String) ?: "",
        urls = (map["urls"] as? List<*>)?.filterIsInstance<String>() ?: emptyList()
    )
}
