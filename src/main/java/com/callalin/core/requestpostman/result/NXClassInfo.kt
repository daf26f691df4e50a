package com.callalin.core.requestpostman.result

/**
 * Base of the payload (ResultSet) that an NXToyResult carries.
 */
open class NXClassInfo
