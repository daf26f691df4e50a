/*
 * Extends KType with a getter for the matching Java reflection Type; the other members re-declare
 * inherited KType properties unchanged.
 */
package kotlin.jvm.internal

import java.lang.reflect.Type
import kotlin.reflect.KClassifier
import kotlin.reflect.KType
import kotlin.reflect.KTypeProjection

interface x : KType {
    override val annotations: List<Annotation>

    override val arguments: List<KTypeProjection>

    override val classifier: KClassifier?

    override val isMarkedNullable: Boolean

    /**
     * The result is nullable, so callers must handle the case where no Java type is returned.
     */
    fun getJavaType(): Type?
}
