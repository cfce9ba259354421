/*
 * Progress callback that publishes each download fraction into a shared Compose stage state as the
 * Downloading stage.
 */
package com.draritor.controller.ui

import androidx.compose.runtime.MutableState
import com.draritor.controller.ota.OtaService

internal class StartDownloadOkProgress(
    private val stage: MutableState<OtaService.Stage>,
) : (Float) -> Unit {
    override fun invoke(progress: Float) { stage.value = OtaService.Stage.Downloading(progress) }
}
