package app.model

/** Kind of text an input alert field takes (AlertUtils maps it to android.text.InputType). */
enum class InputType { CLASSIC, NUMBER, DECIMAL, EMAIL }
typealias InputMode = InputType

/** Letter case an input alert field starts in. */
enum class CapitalizationMode { ALL, WORDS, SENTENCE }
