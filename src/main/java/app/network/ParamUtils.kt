package app.network

/** Request parameters without their null values (a server call's body). */
object ParamUtils {
    fun notNullParams(params: Map<String, Any?>): Map<String, Any> =
        params.filterValues { it != null }.mapValues { it.value!! }
}
