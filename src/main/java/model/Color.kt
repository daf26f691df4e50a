package model

import kotlinx.serialization.Serializable

/** A colour of a survey screen option (its backdrop): red, green, blue and alpha, each 0-255. */
@Serializable
data class Color(val red: Int, val green: Int, val blue: Int, val alpha: Int)
