package model

import kotlinx.datetime.Instant
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 *  Parse Date ADT
 */
@Serializable
@SerialName("io.lorralor.sharedmodule.model.KmmParseDate")
data class KmmParseDate(
    val iso: String? = null,
) {
    /// Parse 只返回 iso 字段, epoch 由 iso 解析得出
    var epoch: Long = 0

    init {
        // epoch stays 0 when iso is null; otherwise it comes from parsing iso.
        iso?.let { epoch = Instant.parse(it).epochSeconds }
    }

    override fun toString(): String = "KmmParseDate(iso=$iso)"
}
