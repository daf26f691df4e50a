package com.callalin.platform.ui.plate.model

/**
 * UI의 제일 상위 단위인 Plate 객체입니다.
 * - 기본 단위는 title 과 Recipe 의 리스트입니다.
 * - title 은 UI에 노출될 제목을 의미합니다.
 * - Recipe 는 title 하위의 데이터들 의미합니다. 실제 button 의 리스트라고 생각하면 됩니다.
 *
 */
data class NUIPlate(
    val title: String,
    val recipes: List<NUIRecipe>
)
