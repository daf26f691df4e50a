/*
 * Checks a function descriptor's return type against a builtin type. Each nested object fixes the
 * name used in its description and a lambda that picks the expected type.
 */
package descriptor.checks

import e4.builtIns
import o4.KotlinType
import v2.BuiltIns
import y2.FunctionDescriptor

abstract class ReturnTypeChecker private constructor(
    private val returnTypeName: String,
    private val typeProvider: (BuiltIns) -> KotlinType
) : TypeChecker {
    override val description: String = "must return $returnTypeName"

    override fun check(functionDescriptor: FunctionDescriptor): Boolean {
        // The expected type is taken from the descriptor's own builtIns on every call and compared
        // with ==.
        return functionDescriptor.returnType == typeProvider(functionDescriptor.builtIns)
    }

    object UnitChecker : ReturnTypeChecker("Unit", { builtIns -> builtIns.unitType })
    object IntChecker : ReturnTypeChecker("Int", { builtIns -> builtIns.intType })
    object BooleanChecker : ReturnTypeChecker("Boolean", { builtIns -> builtIns.booleanType })
}
