/*
 * Adds one 28dp-tall swatch per preset RGB triple to a lazy grid. It reads the red, green and blue
 * float states to decide the border, and a tap writes the preset into those same states before
 * reporting.
 */
package com.draritor.controller.ui

import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.draritor.controller.model.LedColor
import kotlin.math.abs

/** Grid of preset color swatches; the swatch close to the current color gets a white border. */
class ColorGridContent(
    private val gridColors: List<Triple<Int, Int, Int>>,
    private val red: MutableFloatState,
    private val green: MutableFloatState,
    private val blue: MutableFloatState,
    private val view: View,
    private val onColorChanged: (LedColor) -> Unit,
) : (LazyGridScope) -> Unit {
    override fun invoke(grid: LazyGridScope) {
        grid.items(gridColors.size) { i ->
            val (r, g, b) = gridColors[i]
            // A swatch counts as selected when each truncated channel is within 7 of the preset.
            // For example, red 130.9 truncates to 130, which matches 123 (difference 7) but not
            // 122 (difference 8).
            val sel = abs(red.floatValue.toInt() - r) < 8 && abs(green.floatValue.toInt() - g) < 8 && abs(blue.floatValue.toInt() - b) < 8
            val swatchMod = Modifier.height(28.dp).background(Color(r / 255f, g / 255f, b / 255f))
                .border(if (sel) 2.dp else 0.dp, if (sel) Color.White else Color.Transparent)
                .clickable {
                hapticTap(view)
                // The states are set first because notifyColor receives the states, not the tapped
                // values.
                red.floatValue = r.toFloat(); green.floatValue = g.toFloat(); blue.floatValue = b.toFloat()
                notifyColor(onColorChanged, red, green, blue)
            }
            Box(modifier = swatchMod)
        }
    }
}
