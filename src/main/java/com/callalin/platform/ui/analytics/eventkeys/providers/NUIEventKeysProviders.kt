/*
 * Builds the providers to use from the marketing-tool flags, adding NXLog, Firebase Analytics and
 * Adjust in that order when their flag is set. A null info yields an empty list. Each call returns
 * a new list that holds the shared provider objects.
 */
package com.callalin.platform.ui.analytics.eventkeys.providers

import com.callalin.core_ktx.core.networking.rpcs.bolt.analytics.eventkeys.model.NXPMarketingToolInfo
import com.callalin.platform.ui.analytics.eventkeys.providers.adjust.NUIEventKeysAdjust
import com.callalin.platform.ui.analytics.eventkeys.providers.firebaseanalytics.NUIEventKeysFirebaseAnalytics
import com.callalin.platform.ui.analytics.eventkeys.providers.nxlog.NUIEventKeysNXLog

class NUIEventKeysProviders {

    companion object {
        fun getProviders(marketingToolInfo: NXPMarketingToolInfo?): List<NUIEventKeysProvider> {
            return ArrayList<NUIEventKeysProvider>().also { list ->
                marketingToolInfo?.run {
                    if (useNxLog) {
                        list.add(NUIEventKeysNXLog)
                    }
                    if (useFA) {
                        list.add(NUIEventKeysFirebaseAnalytics)
                    }
                    if (useAdjust) {
                        list.add(NUIEventKeysAdjust)
                    }
                }
            }
        }
    }
}
