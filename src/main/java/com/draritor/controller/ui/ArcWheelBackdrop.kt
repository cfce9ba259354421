/*
 * Draws two faint arcs sharing the centre (arcCx, arcCy), each sweeping 120 degrees from the
 * 120-degree mark; the outer one has radius arcR and a 3px stroke, the inner one has a 1px stroke.
 */
package com.draritor.controller.ui

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke

/** Faint concentric arcs drawn behind the wheel. */
internal class ArcWheelBackdrop(
    private val arcCx: Float,
    private val arcR: Float,
    private val arcCy: Float,
) : (DrawScope) -> Unit {
    override fun invoke(canvas: DrawScope) {
        val color = Color(0xFFC9A96E).copy(alpha = 0.18f)
        // The bounding square is centred on the arc centre, so with arcCx 500 and arcR 400 its
        // left edge is at 100 and its width is 800.
        canvas.drawArc(
            color = color,
            startAngle = 120f,
            sweepAngle = 120f,
            useCenter = false,
            topLeft = Offset(arcCx - arcR, arcCy - arcR),
            size = Size(arcR * 2, arcR * 2),
            style = Stroke(width = 3f),
        )
        // The inner ring sits 120px inside the outer one, so arcR 400 gives rInner 280.
        val rInner = arcR - 120f
        canvas.drawArc(
            color = Color(0xFFC9A96E).copy(alpha = 0.06f),
            startAngle = 120f,
            sweepAngle = 120f,
            useCenter = false,
            topLeft = Offset(arcCx - rInner, arcCy - rInner),
            size = Size(rInner * 2, rInner * 2),
            style = Stroke(width = 1f),
        )
    }
}
