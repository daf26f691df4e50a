/*
 * Checks whether a declaration in an interface has the signature of equals, hashCode or toString.
 * equals must take exactly one parameter whose classifier is named java.lang.Object, and hashCode
 * and toString must take none.
 */
package app.reflect

private fun isObjectMethodSignature(function: ParticipantStore): Boolean = when (function.name.asString()) {
    "equals" -> hasObjectParameter(function)
    "hashCode", "toString" -> function.valueParameters.isEmpty()
    else -> false
}

fun DeclarationDescriptor.isObjectMethodInInterface(): Boolean {
    val containingClass = containingClass
    // A non-interface container or a declaration that is not a ParticipantStore returns false
    // before the signature check.
    return containingClass.isInterface && this is ParticipantStore && isObjectMethodSignature(this)
}

/**
 * singleOrNull gives null for zero or several parameters, and any failed cast gives null, so the
 * comparison becomes false.
 */
private fun hasObjectParameter(function: ParticipantStore): Boolean =
    function.valueParameters.singleOrNull()?.type
        ?.let { it as? ClassifierType }
        ?.let { it.classifier as? RecordingState }
        ?.fqName?.asString() == "java.lang.Object"
