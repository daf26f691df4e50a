/*
 * Loads a plate for a group and exposes the result as a state flow that starts in Loading.
 * loadPlate turns the repository's plate and recipes into an NUIPlate, optionally filtering
 * recipes through recipeFilter. Any failure is turned into an NUIError state instead. clear
 * cancels loads that are still running but keeps the scope usable.
 */
package com.callalin.platform.ui.plate

import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.operate.plate.NXPBasePlate
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.plate.model.NUIPlate
import com.callalin.platform.ui.plate.model.NUIRecipe
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class NUIBasePlateViewModel internal constructor(
    private val repository: NXPBasePlate,
) {
    /**
     * Main.immediate runs launched work at once when already on the main thread. SupervisorJob
     * stops one failed child from cancelling the scope.
     */
    private val scope = CoroutineScope(Dispatchers.Main.immediate + SupervisorJob())

    private val _basePlateUiState = MutableStateFlow<NUIBasePlateUiState>(NUIBasePlateUiState.Loading)
    val basePlateUiState = _basePlateUiState.asStateFlow()
    /**
     * Read only when a load succeeds, not when it is set. Null keeps all recipes. Because the
     * filter is suspending, it may do async work for each recipe.
     */
    var recipeFilter: (suspend (NUIRecipe) -> Boolean)? = null

    fun clear() {
        // Cancels only the children, so later loadPlate calls still work. The state keeps its last
        // value and is not reset to Loading.
        scope.coroutineContext.cancelChildren()
    }

    /**
     * Each call launches its own load. If calls overlap, the one that finishes last sets the final
     * state.
     */
    fun loadPlate(group: Int) {
        scope.launch {
            repository.getPlate(group).run {
                onSuccess { (plate, recipes) ->
                    _basePlateUiState.value = NUIBasePlateUiState.Success(
                        NUIPlate(
                            plate,
                            recipes.map { recipe ->
                                NUIRecipe.createWithMeta(
                                    recipe.type, recipe.title, recipe.meta
                                )
                            }.let {
                                val filter = recipeFilter ?: return@let it
                                it.filter { recipe ->
                                    filter(recipe)
                                }
                            }
                        )
                    )
                }
                // NXPError keeps its code, text and detail, with nulls becoming empty strings. Any
                // other throwable gets code 0 and its message.
                onFailure { throwable ->
                    val error = when (throwable) {
                        is NXPError -> NUIError(
                            throwable.errorCode,
                            throwable.errorText ?: "",
                            throwable.errorDetail ?: ""
                        )

                        else -> NUIError(0, throwable.message ?: "")
                    }
                    _basePlateUiState.value = NUIBasePlateUiState.Error(error)
                }
            }
        }
    }
}
