/*
 * Decides whether one field of a JSON object passes a filter condition. isSatisfied reads the text
 * of the field named by key and hands it to matchesValue. matchesValue parses that text, and the
 * condition's own value, into the type chosen by valueType through the cast helper, then compares
 * the two by operator. For RANGE, value holds two comma-separated bounds, and both bounds are
 * inclusive. All properties are read-only, so a condition can be reused across calls.
 */
package model

import kotlinx.datetime.Instant
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonPrimitive

@Serializable
@SerialName("io.lorralor.sharedmodule.model.KmmCommandFilterCondition")
data class KmmCommandFilterCondition(
    val operator: KmmCommandFilterOperator,
    val valueType: KmmCommandFilterValueType,
    val key: String,
    val value: String,
) {

    /**
     * The stored value sits on the left of each comparison, so GREATER means the field is greater
     * than the stored value: with value "10" and field "12", 10 < 12 gives true. Any operator not
     * handled here returns false.
     */
    private fun matchesValue(s: String): Boolean {
        when (valueType) {
            KmmCommandFilterValueType.STRING -> {
                val key = s.cast<String>()

                return if (operator == KmmCommandFilterOperator.RANGE) {
                    // Only the first two pieces of the split are used, and extra pieces are
                    // ignored; a value with no comma throws IndexOutOfBoundsException. Strings
                    // compare lexically, so "b" falls in "a,c", and spaces around the comma stay
                    // part of the bounds.
                    val values = value.split(",").map { v -> v.cast<String>() }
                    key >= values[0] && key <= values[1]
                } else {
                    val command = value.cast<String>()
                    when (operator) {
                        KmmCommandFilterOperator.EQUAL -> command == key
                        KmmCommandFilterOperator.NOT_EQUAL -> command != key
                        KmmCommandFilterOperator.GREATER -> command < key
                        KmmCommandFilterOperator.GREATER_EQUAL -> command <= key
                        KmmCommandFilterOperator.LESS -> command > key
                        KmmCommandFilterOperator.LESS_EQUAL -> command >= key
                        else -> false
                    }
                }
            }

            KmmCommandFilterValueType.INT64 -> {
                // Text that is neither an integer nor a decimal throws NumberFormatException here,
                // and so does a missing field.
                val key = s.cast<Long>()

                return if (operator == KmmCommandFilterOperator.RANGE) {
                    val values = value.split(",").map { v -> v.cast<Long>() }
                    key >= values[0] && key <= values[1]
                } else {
                    val command = value.cast<Long>()
                    when (operator) {
                        KmmCommandFilterOperator.EQUAL -> command == key
                        KmmCommandFilterOperator.NOT_EQUAL -> command != key
                        KmmCommandFilterOperator.GREATER -> command < key
                        KmmCommandFilterOperator.GREATER_EQUAL -> command <= key
                        KmmCommandFilterOperator.LESS -> command > key
                        KmmCommandFilterOperator.LESS_EQUAL -> command >= key
                        else -> false
                    }
                }
            }

            KmmCommandFilterValueType.DOUBLE -> {
                val key = s.cast<Double>()

                return if (operator == KmmCommandFilterOperator.RANGE) {
                    val values = value.split(",").map { v -> v.cast<Double>() }
                    key >= values[0] && key <= values[1]
                } else {
                    val command = value.cast<Double>()
                    when (operator) {
                        KmmCommandFilterOperator.EQUAL -> command == key
                        KmmCommandFilterOperator.NOT_EQUAL -> command != key
                        KmmCommandFilterOperator.GREATER -> command < key
                        KmmCommandFilterOperator.GREATER_EQUAL -> command <= key
                        KmmCommandFilterOperator.LESS -> command > key
                        KmmCommandFilterOperator.LESS_EQUAL -> command >= key
                        else -> false
                    }
                }
            }

            KmmCommandFilterValueType.TIMESTAMP -> {
                // Both sides are read as epoch milliseconds, so "1000" is one second after the
                // epoch; decimal text is truncated first.
                val key = s.cast<Instant>()

                return if (operator == KmmCommandFilterOperator.RANGE) {
                    val values = value.split(",").map { v -> v.cast<Instant>() }
                    key >= values[0] && key <= values[1]
                } else {
                    val command = value.cast<Instant>()
                    when (operator) {
                        KmmCommandFilterOperator.EQUAL -> command == key
                        KmmCommandFilterOperator.NOT_EQUAL -> command != key
                        KmmCommandFilterOperator.GREATER -> command < key
                        KmmCommandFilterOperator.GREATER_EQUAL -> command <= key
                        KmmCommandFilterOperator.LESS -> command > key
                        KmmCommandFilterOperator.LESS_EQUAL -> command >= key
                        else -> false
                    }
                }
            }
        }
    }

    // Parses the text into the type the condition compares by.
    private inline fun <reified T : Any> String.cast(): T {
        // The type parameter is reified, so its runtime class picks the parser; any type other
        // than the four listed throws.
        return when (T::class) {
            String::class -> this
            Long::class -> toLongValue()
            Double::class -> toDouble()
            Instant::class -> Instant.fromEpochMilliseconds(toLongValue())
            else -> throw IllegalArgumentException("Not supported type")
        } as T
    }

    // Decimal text is truncated to a whole number.
    private fun String.toLongValue(): Long {
        // Conversion from Double to Long truncates toward zero: "12.9" gives 12 and "-3.7" gives
        // -3.
        return if (contains(".")) toDouble().toLong() else toLong()
    }

    fun isSatisfied(nxLogData: JsonObject): Boolean {
        // jsonPrimitive throws if the field holds an object or an array. A JSON null yields the
        // content "null", and a missing key yields null.
        val text = nxLogData[key]?.jsonPrimitive?.content
        // Calling toString on null gives "null", so a missing field is compared as that text for
        // STRING and fails to parse for the other types.
        return matchesValue(text.toString())
    }
}
