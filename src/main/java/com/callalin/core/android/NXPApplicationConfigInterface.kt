package com.callalin.core.android

/**
 * The kinds of server the SDK talks to and the server environments of an app configuration.
 */
interface NXPApplicationConfigInterface {
    enum class ServerType {
        Bolt, Page, InSign, Store, Push, NexonJapan, Lorralor, InfaceSdkApi, Incart, Gtable,
        Community, Commerce, BoaraServer, BatchNotice, ArenaFront, Logging
    }

    enum class ServerEnvironment { Alpha, QA, Pre, Live }
}
