package com.draritor.controller.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewModelScope
import com.draritor.controller.ota.OtaService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Settings -> About: the firmware update row, its stage and its result. The update runs in the
 * view model's scope, so it goes on while the row scrolls away; [image] keeps the downloaded
 * image so that a failed push can be retried without downloading again.
 */
@Composable
internal fun FirmwareUpdateItem(vm: MainViewModel, stage: MutableState<OtaService.Stage>, image: MutableState<ByteArray?>) {
    val context = LocalContext.current
    val scope = vm.viewModelScope
    val ota = remember { OtaService(context.applicationContext, vm.ble) }
    SettingsSection {
        when (val s = stage.value) {
            is OtaService.Stage.Downloading -> Progress(L("ota.downloading"), s.progress)
            is OtaService.Stage.Pushing -> Progress(L("ota.pushing"), s.progress)
            else -> {
                if (s is OtaService.Stage.Done) SettingsRow(L("ota.title"), L("ota.done"))
                if (s is OtaService.Stage.Failed) SettingsRow(L("ota.title"), "${L("ota.failed")}: ${s.reason}")
                SettingsRow(L("ota.update"), onClick = { startDownload(scope, ota, stage, image) })
                val kept = image.value
                if (s is OtaService.Stage.Failed && kept != null) {
                    SettingsRow(L("ota.retry_push"), onClick = { startPush(scope, ota, stage, kept) })
                }
            }
        }
    }
}

@Composable
private fun Progress(label: String, progress: Float) {
    Column(Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text("$label ${(progress * 100).toInt()}%", color = TextColor, fontSize = 15.sp)
        LinearProgressIndicator(progress = { progress }, modifier = Modifier.fillMaxWidth(), color = Color.White)
    }
}

private fun startDownload(
    scope: CoroutineScope, ota: OtaService, stage: MutableState<OtaService.Stage>, image: MutableState<ByteArray?>,
) {
    stage.value = OtaService.Stage.Downloading(0f)
    scope.launch {
        val bytes = try {
            ota.download(StartDownloadOkProgress(stage))
        } catch (e: Exception) {
            stage.value = OtaService.Stage.Failed(e.message ?: "download failed")
            return@launch
        }
        image.value = bytes
        pushAndShow(ota, stage, bytes, StartDownloadPushedProgress(stage))
    }
}

private fun startPush(scope: CoroutineScope, ota: OtaService, stage: MutableState<OtaService.Stage>, image: ByteArray) {
    scope.launch { pushAndShow(ota, stage, image, StartPushOkProgress(stage)) }
}

/** Pushes [image] to the controller, showing Pushing and then the result. */
private suspend fun pushAndShow(
    ota: OtaService, stage: MutableState<OtaService.Stage>, image: ByteArray, onProgress: (Float) -> Unit,
) {
    stage.value = OtaService.Stage.Pushing(0f)
    val error = ota.push(image, onProgress)
    stage.value = if (error == null) OtaService.Stage.Done else OtaService.Stage.Failed(error)
}
