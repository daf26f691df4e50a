package model

/** Whether a command fires once when the login answer doesn't say: a survey or a stream runs once, captures keep going. */
object TriggerDefaults {
    fun oneTimeTriggerFor(type: KmmCommandActionType): Boolean =
        type == KmmCommandActionType.SURVEY || type == KmmCommandActionType.RECORDING
}
