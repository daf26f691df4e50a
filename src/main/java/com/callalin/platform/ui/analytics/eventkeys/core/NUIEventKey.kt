/*
 * Declares the contract each analytics provider implements: tracking an event and a purchase is
 * required, while initialization, user id, debug mode and deep-link handling default to doing
 * nothing.
 */
package com.callalin.platform.ui.analytics.eventkeys.core

import android.content.Context
import android.content.Intent

interface NUIEventKey {
    fun initializeEventKeys(applicationContext: Context) {}
    fun trackingEvent(applicationContext: Context, eventTitle: String, parameters: Map<String, Any>)
    fun trackingPurchase(applicationContext: Context, eventKey: String, parameters: Map<String, Any>)
    fun setUserID(applicationContext: Context, userID: String) {}
    fun setDebugMode(applicationContext: Context, debugMode: Boolean) {}
    fun deepLink(applicationContext: Context, intent: Intent?) {}
}
