package signaling

/** A room's failure, told to the recording (which stops with its message). */
open class SignalingError(val message: String?)
