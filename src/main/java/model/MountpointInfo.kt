/*
 * Serializable mountpoint record decoded from snake_case JSON; every field has a default, so
 * absent keys become 0 or null. toMap rebuilds it as a keyed parameter map.
 */
package model

import app.network.ParamUtils
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class _MountpointInfo(
    val id:Long = 0,
    @SerialName("is_private") val is_private:Int = 0,
    @SerialName("audio_port")val audio_port:Int = 0,
    @SerialName("video_port") val video_port:Int = 0,
    val host: String?=null,
    val description:String? = null,
    val type:String? = null,
    val region:String? = null,
    @SerialName("video_rtcp_port") val video_rtcp_port:String? = null
){
    fun toMap(): Map<String, Any?>{
        // Keys repeat the serial names, so the map mirrors the JSON form, and zero ports are
        // included.
        val map = mapOf<String, Any?>(
            "id" to id,
            "host" to host,
            "is_private" to  is_private,
            "audio_port" to audio_port,
            "video_port" to video_port,
            "type" to type,
            "video_rtcp_port" to video_rtcp_port,
            "description" to description,
            "region" to region
        )
        // The filled map goes through ParamUtils.notNullParams before it is returned.
        return ParamUtils.notNullParams(map)
    }
}
