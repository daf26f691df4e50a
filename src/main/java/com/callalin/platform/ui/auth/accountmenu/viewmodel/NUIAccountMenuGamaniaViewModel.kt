/*
 * Holds two observable data-binding values: a flag for whether a Beanfun account is bound, and an
 * integer login type.
 */
package com.callalin.platform.ui.auth.accountmenu.viewmodel

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableInt

internal class NUIAccountMenuGamaniaViewModel {
    val isBindBeanfunAccount : ObservableBoolean = ObservableBoolean()

    var loginType : ObservableInt = ObservableInt()
}
