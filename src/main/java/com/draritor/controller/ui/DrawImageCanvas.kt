package com.draritor.controller.ui

import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.IntSize

/** Canvas draw block that stretches the picker image over the whole canvas. */
class DrawImageCanvas(
    private val imageBitmap: ImageBitmap,
) : (DrawScope) -> Unit {
    override fun invoke(canvas: DrawScope) {
        // The image is scaled to the canvas size without keeping its aspect ratio, and fractional
        // sizes are truncated.
        canvas.drawImage(
            image = imageBitmap,
            dstSize = IntSize(canvas.size.width.toInt(), canvas.size.height.toInt()),
        )
    }
}
