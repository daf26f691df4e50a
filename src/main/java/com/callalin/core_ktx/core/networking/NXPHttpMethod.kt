/*
 * Lists the four HTTP verbs a request can use.
 */
package com.callalin.core_ktx.core.networking

enum class NXPHttpMethod {
    GET, POST, PUT, DELETE
}
