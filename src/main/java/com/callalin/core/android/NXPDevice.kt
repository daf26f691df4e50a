package com.callalin.core.android

typealias NXPDevice = com.callalin.core_ktx.core.android.NXPDevice
