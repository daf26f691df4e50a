/*
 * Abstract serializable base for object references: construction parses the optional created and
 * updated strings with Instant2 into epoch seconds and records the subclass name; modify later
 * overwrites the id and className.
 */
package model

import app.time.Instant2
import kotlinx.serialization.Serializable

@Serializable
abstract class ObjectRef(
    var objectId: String? = null,
    val createdAt: String? = null,
    val updatedAt: String? = null,
    var className: String? = null,
) {

    var epochUpdated: Long = 0L

    var epochCreated: Long = 0L

    var klassName: String? = null

    init {
        // A null timestamp string skips parsing and leaves its epoch field at 0.
        updatedAt?.let { epochUpdated = Instant2.parse(it).epochSeconds }
        createdAt?.let { epochCreated = Instant2.parse(it).epochSeconds }

        // Always the runtime class name, also after deserialization
        klassName = this::class.simpleName
    }

    fun modify(className: String?, objectId: String?) {
        this.objectId = objectId
        this.className = className
    }
}
