/*
 * Progress callback that sets the shared stage state to Pushing with each reported fraction.
 */
package com.draritor.controller.ui

import androidx.compose.runtime.MutableState
import com.draritor.controller.ota.OtaService

internal class StartPushOkProgress(
    private val stage: MutableState<OtaService.Stage>,
) : (Float) -> Unit {
    /**
     * The value is stored exactly as passed, with no clamping.
     */
    override fun invoke(progress: Float) { stage.value = OtaService.Stage.Pushing(progress) }
}
