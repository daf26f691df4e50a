/*
 * Looks up Android string resources by name at runtime. It returns the key itself when the context
 * is not an Android Context or when getIdentifier finds no resource and returns 0. So callers get
 * a non-null string despite the nullable type, and the shortcut methods fetch fixed common keys
 * through get.
 */
package app.kmm.util

import android.content.Context

object ResourceStrings {
    
    fun get(context: Any?, strId: String): String? {
        (context as? Context?)?.let { ctx ->
            val id = ctx.resources.getIdentifier(
                strId, "string", ctx.packageName
            )
            if (id != 0) {
                return ctx.getString(id)
            } else {
                return strId
            }
        }

        return strId
    }

    fun format(context: Any?, strId: String, formatArgs: List<Any?>): String? {
        (context as? Context?)?.let { ctx ->
            val id = ctx.resources.getIdentifier(strId, "string", ctx.packageName)

            if (id != 0) {
                // Spreads formatArgs as varargs into the resource's format placeholders.
                return ctx.resources.getString(id, *formatArgs.toTypedArray())
            } else {
                return strId
            }
        }

        return strId
    }

    fun cancel(context: Any?): String? {
        return get(context, "common_text_cancel")
    }

    fun confirm(context: Any?): String? {
        return get(context, "common_text_confirm")
    }

    fun ok(context: Any?): String? {
        return get(context, "common_text_ok")
    }

    fun unknown(context: Any?): String? {
        return get(context, "common_text_unknown")
    }
}
