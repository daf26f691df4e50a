/*
 * Resolves the app's locale and country from the common preference store, falling back to the
 * device's default Locale when nothing is stored, and writes new choices back to it. The string
 * and context helpers use the resolved locale, and getString hands the lookup to
 * NUILocalizedString.getText. loadLocatedCountry reads the SIM operator codes, asks the server for
 * a country through NXPService.getCountry and reports through the listener; on failure it reports
 * the stored or default country instead. setLocale also passes the new code to NXPNXLog.
 */
package com.callalin.platform.ui.util

import android.content.Context
import android.content.res.Configuration
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Localization
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.NXPNetworkCallback
import com.callalin.core_ktx.core.networking.rpcs.bolt.auth.response.NXPGetCountryResponse
import com.callalin.core_ktx.core.utils.NXPTelephonyUtil
import com.callalin.core_ktx.localization.NXPLocale
import com.callalin.core_ktx.service.NXPService
import com.callalin.platform.stat.NXPNXLog
import java.util.Locale

internal class NUILocaleManager {
    companion object {
        /**
         * Reads the locale property on each call, so a setLocale call takes effect on the next
         * lookup.
         */
        fun getString(context: Context, resourceId: Int): String = getString(context, resourceId, locale.localeCode)

        @JvmStatic
        @JvmOverloads
        fun localizedContext(context: Context, locale: NXPLocale.LOCALE = this.locale): Context {
            val newConfig = Configuration()
            newConfig.setLocale(locale.toStandardLocale())
            return context.createConfigurationContext(newConfig)
        }

        fun getString(context: Context, resourceId: Int, locale: String): String {
            // Both branches yield the same value, so an empty code is passed on and getText
            // replaces it with the device default.
            val rLocaleCode = when {
                locale.isEmpty() -> ""
                else -> locale
            }

            // Negative ids are raised to 0, so both 0 and, for example, -5 return "" without
            // touching resources.
            val coercedResourceId = resourceId.coerceAtLeast(0)
            return if (coercedResourceId == 0) {
                ""
            } else NUILocalizedString.getText(context, rLocaleCode, coercedResourceId)
        }

        @JvmStatic
        fun loadLocatedCountry(
            context: Context,
            listener: ((
                error: NXPError,
                countryCode: String,
                countryCodeNumber: Int
            ) -> Unit)?
        ) {
            // Either value may be null, which the safe calls below turn into 0.
            val mcc = NXPTelephonyUtil.getMcc(context)
            val mnc = NXPTelephonyUtil.getMnc(context)

            var nMnc = 0
            var nMcc = 0

            // Both values stay 0 when either of them can't be parsed
            try {
                val parsedMnc = mnc?.run { Integer.parseInt(mnc) } ?: 0
                // Parsing drops leading zeros, e.g. an MNC of "05" becomes 5.
                nMcc = mcc?.run { Integer.parseInt(mcc) } ?: 0
                // Assigned only after the MCC parse succeeds, so a failed MCC parse leaves this 0
                // as well.
                nMnc = parsedMnc
            } catch (e: Exception) {

            }
            // The service takes the MNC first and the MCC second.
            NXPService.getCountry(nMnc, nMcc, object : NXPNetworkCallback<NXPGetCountryResponse> {
                override fun onSuccess(response: NXPGetCountryResponse) {
                    // A missing result or country becomes an empty string, which is both passed to
                    // the listener and looked up for its number.
                    val serverCountry = response.result?.country ?: ""
                    val bodyCountryCode = serverCountry
                    val bodyCountryCodeNumber =
                        NXPLocale.getCountryCode(serverCountry).countryCodeNumber
                    // An NXPError is built from the response's own error fields, so the listener
                    // receives an error object on the success path too.
                    listener?.invoke(
                        NXPError(
                            response.errorCode,
                            response.errorText,
                            response.errorDetail
                        ), bodyCountryCode, bodyCountryCodeNumber
                    )
                }

                override fun onFailure(nxpError: NXPError) {
                    // Falls back to the country property, which is the stored country or the
                    // device default.
                    ToyLog.d(Localization.COUNTRY, "loadLocatedCountry result(failed):$nxpError")
                    listener?.invoke(
                        nxpError,
                        country.countryCode,
                        country.countryCodeNumber
                    )
                }
            })
        }

        @JvmStatic
        val country: NXPLocale.COUNTRY
            get() {
                // Read from preferences on every access; an empty or missing value uses the
                // default Locale's country.
                val countryCode = NXToyCommonPreferenceController.getInstance().country
                return when {
                    countryCode.isNullOrEmpty() -> NXPLocale.getCountryCode(
                        Locale.getDefault().country
                    )
                    else -> NXPLocale.getCountryCode(countryCode)
                }
            }

        @JvmStatic
        val locale: NXPLocale.LOCALE
            get() {
                // Falls back to the default Locale's string, e.g. "en_US", when the preference
                // store is missing or holds no locale code.
                val preference = NXToyCommonPreferenceController.getInstance()
                val localeCode = NXToyCommonPreferenceController.getInstance().locale

                return when {
                    preference.preference == null ||
                            localeCode.isNullOrEmpty() -> NXPLocale.getLocaleCode(
                        Locale.getDefault().toString()
                    )
                    else -> NXPLocale.getLocaleCode(localeCode)
                }
            }

        /**
         * A null country is ignored and leaves the stored value as it is.
         */
        fun setCountry(country: NXPLocale.COUNTRY?) {
            country?.run { NXToyCommonPreferenceController.getInstance().setCountry(countryCode) }
        }

        /**
         * A null locale is ignored; otherwise the same code is stored and given to the log module.
         */
        fun setLocale(locale: NXPLocale.LOCALE?) {
            locale?.run {
                NXToyCommonPreferenceController.getInstance().setLocale(localeCode)
                NXPNXLog.setAppLocale(localeCode)
            }
        }
    }
}
