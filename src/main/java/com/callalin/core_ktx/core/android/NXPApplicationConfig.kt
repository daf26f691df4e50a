/*
 * Base config holding the context interface, whose field is transient so Java serialization skips
 * it.
 */
package com.callalin.core_ktx.core.android

abstract class NXPApplicationConfig(@Transient val contextInterface: NXPContextInterface) :
    NXPApplicationConfigInterface
