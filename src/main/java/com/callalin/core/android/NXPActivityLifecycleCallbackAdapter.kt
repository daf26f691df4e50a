package com.callalin.core.android

typealias NXPActivityLifecycleCallbackAdapter = com.callalin.core_ktx.core.android.NXPActivityLifecycleCallbackAdapter
