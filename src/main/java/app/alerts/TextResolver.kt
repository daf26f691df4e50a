package app.alerts

import android.content.Context

/**
 * Central place for common UI strings (confirm/cancel/ok/unknown) and generic resource lookups.
 */
object TextResolver {
    fun confirm(context: Any?): String = get(context, "common_text_confirm")
    fun cancel(context: Any?): String = get(context, "common_text_cancel")
    fun ok(context: Any?): String = get(context, "common_text_ok")
    fun unknown(context: Any?): String = get(context, "common_text_unknown")

    /** Resolve a string resource by name; returns [strId] when it can't be resolved. */
    fun get(context: Any?, strId: String): String {
        // A null or non-Context value returns the key itself. getIdentifier returns 0 for an
        // unknown name.
        val ctx = context as? Context ?: return strId
        val resourceId = ctx.resources.getIdentifier(strId, "string", ctx.packageName)
        return if (resourceId == 0) strId else ctx.getString(resourceId)
    }

    /** Resolve + format a string resource; returns [strId] when it can't be resolved. */
    fun format(context: Any?, strId: String, formatArgs: List<Any?>): String {
        val ctx = context as? Context ?: return strId
        val resourceId = ctx.resources.getIdentifier(strId, "string", ctx.packageName)
        // The list is spread into the varargs, so its order must match the placeholders.
        return if (resourceId == 0) strId else ctx.resources.getString(resourceId, *formatArgs.toTypedArray())
    }
}
