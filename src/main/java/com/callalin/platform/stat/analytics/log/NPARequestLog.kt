package com.callalin.platform.stat.analytics.log

/**
 * Asks the message thread to send the queued logs every periodMillis from now on.
 */
class NPARequestLog(val periodMillis: Long) : NXPLog()
