/*
 * Exit handler for the wheel category that re-applies the effect held in preWheelEffect through
 * the view model.
 */
package com.draritor.controller.ui

import androidx.compose.runtime.MutableState
import com.draritor.controller.model.LightingEffect

internal class HomeTabWheelCategoryLambda(
    private val preWheelEffect: MutableState<LightingEffect?>,
    private val vm: MainViewModel,
    private val wheelCategory: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        // Restore the previous effect, then clear the wheel category.
        preWheelEffect.value?.let { vm.applyEffect(it) }
        wheelCategory.value = null
    }
}
