package com.draritor.controller.ui

import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.TransformOrigin

/** Per-item visual transform. Pivot at the item's left edge, vertically centered. */
internal class ArcWheelItemLayer(
    private val scale: Float,
    private val alpha: Float,
    private val angle: Float,
) : (GraphicsLayerScope) -> Unit {
    override fun invoke(g: GraphicsLayerScope) {
        g.scaleX = scale
        g.scaleY = scale
        g.alpha = alpha
        // Counter-rotate by the item's arc angle.
        g.rotationZ = -angle
        // Pivot (0, 0.5) makes scale and rotation hinge on the left edge, keeping the item
        // anchored to the arc.
        g.transformOrigin =
            TransformOrigin(0.0f, 0.5f)
    }
}
