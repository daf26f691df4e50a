/*
 * Re-exports the core NXToyLoginType under the name NXPLoginType in this package.
 */
package com.callalin.core_ktx.auth

typealias NXPLoginType = com.callalin.core.requestpostman.constants.NXToyLoginType
