package kr.co.callalin.npaccount.setting

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Holds the SDK's current options and tells the listeners when they are replaced.
 */
class NPOptionManager private constructor() {
    fun interface OptionChangeListener {
        fun onChange(options: NPOptions)
    }

    private val listeners = CopyOnWriteArrayList<OptionChangeListener>()

    var options: NPOptions = NPOptions()
        private set

    fun setOptions(options: NPOptions) {
        this.options = options
        listeners.forEach { it.onChange(options) }
    }

    fun addOptionChangeListener(listener: OptionChangeListener) {
        listeners.addIfAbsent(listener)
    }

    companion object {
        private val shared by lazy { NPOptionManager() }

        @JvmStatic
        fun getInstance(): NPOptionManager = shared
    }
}
