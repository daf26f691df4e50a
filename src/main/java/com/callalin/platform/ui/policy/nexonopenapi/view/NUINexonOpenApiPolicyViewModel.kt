/*
 * Drives a screen that shows and toggles a policy setting. Each public call sets Loading, runs the
 * use case in a coroutine on the main dispatcher, stores a successful result in agreement, then
 * maps the result to a state published through uiState. initPolicyState yields Initial, while
 * enable and disable yield Update or an error state. The error states carry the last saved
 * agreement, so the screen can show its earlier value again.
 */
package com.callalin.platform.ui.policy.nexonopenapi.view

import android.app.Activity
import android.content.Context

import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.platform.ui.R
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.policy.nexonopenapi.NUINexonOpenApiPolicy
import com.callalin.platform.ui.policy.nexonopenapi.model.NUINexonOpenApiEnable
import com.callalin.platform.ui.policy.nexonopenapi.view.NUINexonOpenApiUiState.AlertDialogError
import com.callalin.platform.ui.policy.nexonopenapi.view.NUINexonOpenApiUiState.Initial
import com.callalin.platform.ui.policy.nexonopenapi.view.NUINexonOpenApiUiState.Loading
import com.callalin.platform.ui.policy.nexonopenapi.view.NUINexonOpenApiUiState.ToastError
import com.callalin.platform.ui.policy.nexonopenapi.view.NUINexonOpenApiUiState.Update
import com.callalin.platform.ui.push.PolicyManagerDelegate
import com.callalin.platform.ui.util.NUILocaleManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

internal class NUINexonOpenApiPolicyViewModel {
    /**
     * SupervisorJob keeps one failed child from cancelling the scope, so later calls can still
     * launch.
     */
    private val scope = CoroutineScope(Dispatchers.Main.immediate + SupervisorJob())

    private val useCase = NUINexonOpenApiPolicy()

    val uiState = MutableStateFlow<NUINexonOpenApiUiState>(Loading)

    /*
     * 일시적으로 state-machine의 상태를 가지고 있습니다.
     * 일회성 UI 표시를 위한 임시 augmentation으로 이해해 주세요.
     */
    private var agreement = NUINexonOpenApiEnable(false)

    /**
     * agreement의 상태를 수정합니다.
     */
    private fun save(result: Result<NUINexonOpenApiEnable>): Result<NUINexonOpenApiEnable> {
        // Only success overwrites agreement. A failure leaves the earlier value, and the error
        // states report that value as origin.
        result.onSuccess { agreement = it }
        return result
    }

    /**
     * 결과를 바탕으로 초기 UiState를 생성합니다. 실패하면 비활성 상태로 표시합니다.
     */
    private fun toInitialUiState(result: Result<NUINexonOpenApiEnable>, context: Context): NUINexonOpenApiUiState {
        return if (result.exceptionOrNull() == null) {
            Initial(result.getOrThrow())
        } else {
            // Any failure while loading shows as disabled rather than as an error.
            Initial(NUINexonOpenApiEnable(false))
        }
    }

    private fun toUpdateOrErrorUiState(result: Result<NUINexonOpenApiEnable>, context: Context): NUINexonOpenApiUiState {
        val e = result.exceptionOrNull()
        return if (e == null) {
            Update(result.getOrThrow())
        } else {
            // The not-eligible code gets a toast with the error's own message. Any other failure
            // opens a dialog, which uses localized fallback text when the message is null.
            if (e is NUIError && e.code == NXToyErrorCode.CODE_POLICY_SETTING_NOT_ELIGIBLE_FOR_FEATURE.code) {
                ToastError(agreement, e.message)
            } else {
                AlertDialogError(agreement, e.message ?: NUILocaleManager.localizedContext(context).getString(R.string.npres_policy_terms_not_using_msg))
            }
        }
    }

    fun clear() {
        // cancelChildren, unlike cancel, leaves the scope alive, so the ViewModel can launch again
        // after clear.
        scope.coroutineContext.cancelChildren()
    }

    fun disablePolicy(activity: Activity, manager: PolicyManagerDelegate) {
        // Loading is published before the launch, so observers see it before the result replaces
        // it.
        uiState.value = Loading
        scope.launch {
            val result = useCase.disablePolicy(activity, manager)
            uiState.value = toUpdateOrErrorUiState(save(result), activity)
        }
    }

    fun enablePolicy(activity: Activity, manager: PolicyManagerDelegate) {
        uiState.value = Loading
        scope.launch {
            val result = useCase.enablePolicy(activity, manager)
            uiState.value = toUpdateOrErrorUiState(save(result), activity)
        }
    }

    fun initPolicyState(context: Context) {
        uiState.value = Loading
        scope.launch {
            val result = useCase.checkEnableState(context)

            uiState.value = toInitialUiState(save(result), context)
        }
    }
}
