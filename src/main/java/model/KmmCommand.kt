package model

import kotlinx.serialization.Serializable

/**
 * A command consisting of a filter and an action to take on matching logs.
 */
@Serializable
data class KmmCommand(
    /** The ID of the command */
    val commandID: String,
    /**
     * The filter, containing information about what logs the
     * command should trigger upon
     */
    val filter: KmmCommandFilterRes,
    /** The command's action that should be performed when hit */
    val action: KmmCommandAction,
    /** If activated only once; defaults depend on the action type */
    val isOneTimeTrigger: Boolean = TriggerDefaults.oneTimeTriggerFor(action.type),
) {
    /**
     * Nullable because it passes action.type through unchanged.
     */
    val actionType: KmmCommandActionType? get() = action.type

    /** True if the filter allows the trigger for this LogModel
     * @param logModel the LogModel
     * @return true if the filter allows the trigger
     */
    private fun isSatisfiedBy(logModel: LogModel): Boolean {
        return filter.isSatisfied(logModel)
    }

    /**
     * Builds a new job from this command's ID, one-time flag and action only when the filter
     * accepts the log; a non-matching log yields null.
     */
    fun getValidJob(nxLog: LogModel): KmmJob? =
        if (isSatisfiedBy(nxLog)) {
            KmmJob(
                commandID = commandID,
                isOneTimeTrigger = isOneTimeTrigger,
                action = action,
            )
        } else {
            null
        }
}
