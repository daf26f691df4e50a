/*
 * Serializable base for model objects that keeps id, class name and ISO-8601 timestamps,
 * converting the timestamps to epoch seconds at construction.
 */
package model

import kotlinx.datetime.Instant
import kotlinx.serialization.Serializable

@Serializable
abstract class BaseObject (
    var objectId:String? = null,
    val createdAt:String? = null,
    val updatedAt:String? = null,
    var className: String? = null
) {
    var epochUpdated:Long = 0
    var epochCreated:Long = 0
    var klassName:String? = null

    init {
        // Null leaves the epoch at 0; a malformed string makes Instant.parse throw.
        if (createdAt != null) epochCreated = Instant.parse(createdAt).epochSeconds
        if (updatedAt != null) epochUpdated = Instant.parse(updatedAt).epochSeconds
        klassName = this::class.simpleName
    }

    fun modify(className:String?, objectId:String?){
        this.objectId = objectId
        this.className = className
    }
}
