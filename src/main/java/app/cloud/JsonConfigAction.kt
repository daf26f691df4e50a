/*
 * Json settings that skip unknown keys and accept lenient, non-strict input.
 */
package app.cloud

import kotlinx.serialization.json.JsonBuilder

internal val JsonConfigAction: (JsonBuilder).() -> Unit = {
    ignoreUnknownKeys = true
    isLenient = true
}
