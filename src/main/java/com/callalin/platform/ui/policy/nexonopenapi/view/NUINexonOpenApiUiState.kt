package com.callalin.platform.ui.policy.nexonopenapi.view

import com.callalin.platform.ui.policy.nexonopenapi.model.NUINexonOpenApiEnable

/**
 * In the error states, origin is the last successfully loaded agreement, not the value that was
 * just requested.
 */
internal sealed interface NUINexonOpenApiUiState {

    // 화면을 최초로 표시할 때
    data class Initial(val agreement: NUINexonOpenApiEnable) : NUINexonOpenApiUiState

    // 작업 시작/종료하여 화면을 표시할 때
    data class Update(val agreement: NUINexonOpenApiEnable) : NUINexonOpenApiUiState

    // 작업하려다 일시적인 오류가 생겨서 Toast를 표현할 때
    data class ToastError(val origin: NUINexonOpenApiEnable, val message: String) : NUINexonOpenApiUiState

    // 작업하려다 오류가 생겨서 사용자 선택할 때
    data class AlertDialogError(val origin: NUINexonOpenApiEnable, val message: String) : NUINexonOpenApiUiState

    // 작업이 진행 중인 상태
    data object Loading : NUINexonOpenApiUiState
}
