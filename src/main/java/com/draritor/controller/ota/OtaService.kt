/*
 * Downloads a firmware image over HTTP into memory and then sends it to the light controller as
 * Base64 chunks through BleController. Progress goes back through callbacks. download must supply
 * the bytes before push is called. push is a strict request and answer sequence: each write waits
 * for its acknowledgement, and it stops with a reason at the first step that fails or times out.
 */
package com.draritor.controller.ota

import android.content.Context
import android.util.Base64
import com.draritor.controller.ble.BleController
import com.draritor.controller.ble.awaitOtaEnd
import com.draritor.controller.ble.awaitOtaReady
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONObject

/**
 * Firmware update: downloads the image from the firmware URL setting (the `firmware_url` key of
 * the `draritor_prefs` preferences), then pushes it to the light controller over [BleController]:
 * ota_begin with the size, wait for ready, ota_chunk writes with response, ota_end, wait for done.
 */
class OtaService(context: Context, private val ble: BleController) {

    /**
     * Describes the stages of an update for callers; neither method here uses it.
     */
    sealed class Stage {
        object Idle : Stage()
        data class Downloading(val progress: Float) : Stage()
        data class Pushing(val progress: Float) : Stage()
        object Done : Stage()
        data class Failed(val reason: String) : Stage()
    }

    companion object {
        /**
         * Each chunk carries 180 raw bytes, which become 240 Base64 characters inside the JSON
         * ota_chunk command.
         */
        const val CHUNK_SIZE = 180
        const val READY_TIMEOUT_MS = 10_000L
        const val END_TIMEOUT_MS = 10_000L
    }

    private val prefs = context.getSharedPreferences("draritor_prefs", Context.MODE_PRIVATE)

    val firmwareUrl: String? get() = prefs.getString("firmware_url", null)

    /** Downloads the image; throws IOException when there is no URL or the server refuses. */
    suspend fun download(onProgress: (Float) -> Unit): ByteArray = withContext(Dispatchers.IO) {
        val url = firmwareUrl ?: throw IOException("no firmware URL set")
        val conn = URL(url).openConnection() as HttpURLConnection
        try {
            // A status other than 200 aborts the download before any body is read; finally still
            // disconnects.
            if (conn.responseCode != HttpURLConnection.HTTP_OK) throw IOException("HTTP ${conn.responseCode}")
            // contentLength is -1 when the server sends no length. In that case no progress is
            // reported, and the total > 0 guard also prevents a division by zero.
            val total = conn.contentLength
            val out = ByteArrayOutputStream()
            val buf = ByteArray(4096)
            conn.inputStream.use { input ->
                while (true) {
                    val n = input.read(buf)
                    if (n < 0) break
                    out.write(buf, 0, n)
                    // Progress is posted on the main thread after each read of up to 4096 bytes.
                    // For example, 12288 bytes of a 49152-byte image gives 0.25.
                    if (total > 0) withContext(Dispatchers.Main) { onProgress(out.size().toFloat() / total) }
                }
            }
            out.toByteArray()
        } finally {
            conn.disconnect()
        }
    }

    /** Pushes [image] to the controller; returns null when done, else why it failed. */
    suspend fun push(image: ByteArray, onProgress: (Float) -> Unit): String? {
        // Fresh deferreds ensure that a ready or done message left over from an earlier update
        // cannot satisfy this update's waits.
        ble.resetOta()
        val begin = JSONObject().apply { put("cmd", "ota_begin"); put("size", image.size) }
        if (!ble.sendCommandAwait(begin)) return "ota_begin not acknowledged"
        // If the ready notification does not arrive within 10 s, withTimeoutOrNull yields null and
        // push returns this reason.
        withTimeoutOrNull(READY_TIMEOUT_MS) { awaitOtaReady(ble) } ?: return "controller not ready"
        var offset = 0
        while (offset < image.size) {
            // The last chunk may be shorter. A 400-byte image is sent as offsets 0, 180 and 360,
            // with lengths 180, 180 and 40. An empty image skips the loop, and onProgress is never
            // called.
            val end = minOf(offset + CHUNK_SIZE, image.size)
            val chunk = JSONObject().apply {
                put("cmd", "ota_chunk")
                put("offset", offset)
                put("data", Base64.encodeToString(image, offset, end - offset, Base64.NO_WRAP))
            }
            // There is no retry; the first unacknowledged chunk ends the update and reports its
            // offset.
            if (!ble.sendCommandAwait(chunk)) return "chunk at $offset not acknowledged"
            offset = end
            // Progress counts bytes already acknowledged, so after the chunk at 180 of a 400-byte
            // image it is 0.9.
            onProgress(offset.toFloat() / image.size)
        }
        if (!ble.sendCommandAwait(JSONObject().apply { put("cmd", "ota_end") })) return "ota_end not acknowledged"
        // ok is the controller's verdict from its done notification. A timeout is reported
        // separately from a rejection.
        val ok = withTimeoutOrNull(END_TIMEOUT_MS) { awaitOtaEnd(ble) } ?: return "no answer to ota_end"
        return if (ok) null else "controller rejected the image"
    }
}
