/*
 * Progress callback that writes each value it receives into the shared stage state as the Pushing
 * stage.
 */
package com.draritor.controller.ui

import androidx.compose.runtime.MutableState
import com.draritor.controller.ota.OtaService

internal class StartDownloadPushedProgress(
    private val stage: MutableState<OtaService.Stage>,
) : (Float) -> Unit {
    /**
     * Each call replaces the whole stage, so composables reading it recompose with the newest
     * value.
     */
    override fun invoke(p: Float) { stage.value = OtaService.Stage.Pushing(p) }
}
