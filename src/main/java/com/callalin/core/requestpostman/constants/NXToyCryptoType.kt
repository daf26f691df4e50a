package com.callalin.core.requestpostman.constants

typealias NXToyCryptoType = com.callalin.core_ktx.core.networking.NXPCryptoType
