package com.callalin.core.requestpostman.constants

typealias NXToyRequestMethod = com.callalin.core_ktx.core.networking.NXPHttpMethod
