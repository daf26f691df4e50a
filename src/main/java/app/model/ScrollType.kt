/*
 * Three scroll layouts, serialized by constant name under the declared serial name.
 */
package app.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.lorralor.sharedmodule.enum.KmmSurveyScrollType")
enum class ScrollType {
    HORIZONTAL_PAGING,
    VERTICAL_SCROLL,
    SINGLE
}
