/*
 * Holds the two emails and the provider code shown on a migration completion screen; initialize
 * copies its three arguments into observables that bound views read.
 */
package kr.co.callalin.toy.android.ui.auth.arena.migration.viewmodel

import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt

class NUIArenaAccountMigrationCompletionViewModel {

    val tpaEmail = ObservableField<String>()
    val arenaAccountEmail = ObservableField<String>()
    val tpaProviderCode = ObservableInt()

    fun initialize(arenaAccountEmail: String, tpaEmail: String, tpaProviderCode : Int) {
        this.tpaEmail.set(tpaEmail)
        this.arenaAccountEmail.set(arenaAccountEmail)
        this.tpaProviderCode.set(tpaProviderCode)
    }

}
