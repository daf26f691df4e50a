/*
 * Holds survey screen display settings as a serializable value, with each property stored under a
 * key of the same name; missing keys decode to the defaults, giving a screen with no title bar,
 * not full screen, and close button and close input enabled.
 */
package model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The fixed serial name is used as the type name in polymorphic encodings, whatever this class's
 * package.
 */
@Serializable
@SerialName(value = "io.lorralor.sharedmodule.model.KmmSurveyScreenOption")
data class KmmSurveyScreenOption(
  @SerialName(value = "isShowTitleBar")
  val isShowTitleBar: Boolean = false,

  @SerialName(value = "isFullScreen")
  val isFullScreen: Boolean = false,

  @SerialName(value = "isShowCloseButton")
  val isShowCloseButton: Boolean = true,

  @SerialName(value = "isCloseInputEnabled")
  val isCloseInputEnabled: Boolean = true,

  @SerialName(value = "centerOffsetX")
  val centerOffsetX: Int = 0,
  @SerialName(value = "centerOffsetY")
  val centerOffsetY: Int = 0,

  @SerialName(value = "localSpaceWidth")
  val localSpaceWidth: Int = 0,
  @SerialName(value = "localSpaceHeight")
  val localSpaceHeight: Int = 0,

  @SerialName(value = "backdropColor")
  val backdropColor: Color = Color(0, 0, 0, 204)
)
