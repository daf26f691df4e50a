package com.callalin.core_ktx.core.android

typealias NXPApplicationConfigInterface = com.callalin.core.android.NXPApplicationConfigInterface
