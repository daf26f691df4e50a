/*
 * A serializable record holding one optional question pack that defaults to null.
 */
package model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name, not the Kotlin class name, identifies this type in serialized data.
 */
@Serializable
@SerialName("io.lorralor.sharedmodule.model.KmmProfilingQuestionPackCompletion")
data class ProfilingQuestionPackCompletion(
    val profilingQuestionPack: KmmProfilingQuestionPack? = null
) : ParseObject() {
    /**
     * Replaces the data-class default so the printed label is the Kmm-prefixed name, not the
     * Kotlin class name.
     */
    override fun toString(): String =
        "KmmProfilingQuestionPackCompletion(profilingQuestionPack=$profilingQuestionPack)"
}
