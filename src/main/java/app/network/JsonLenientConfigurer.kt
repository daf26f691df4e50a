/*
 * Sets up a kotlinx Json builder to skip unknown keys and accept lenient, non-strict input.
 */
package app.network

import kotlinx.serialization.json.JsonBuilder

internal object JsonLenientConfigurer : (JsonBuilder) -> Unit {
    override fun invoke(thisParam: JsonBuilder) {
        thisParam.ignoreUnknownKeys = true
        thisParam.isLenient = true
    }
}
