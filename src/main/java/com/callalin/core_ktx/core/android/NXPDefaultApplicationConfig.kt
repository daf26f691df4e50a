/*
 * Open concrete config that adds nothing to the base, usable directly or extended.
 */
package com.callalin.core_ktx.core.android

@Suppress("unused")
open class NXPDefaultApplicationConfig(contextInterface: NXPContextInterface) :
    NXPApplicationConfig(contextInterface)
