/*
 * True when isNexon() holds and the config flag is true; a null kmmConfig counts as true.
 */
package app.network

internal object ForceNexonLoginCheck : () -> Boolean {
    override fun invoke(): Boolean {
        return SdkState.isNexon() && CampaignStore.kmmConfig?.forceNEXONLogin ?: true
    }
}
