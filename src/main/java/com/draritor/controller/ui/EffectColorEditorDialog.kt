package com.draritor.controller.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.draritor.controller.model.LedColor
import com.draritor.controller.model.LightingEffect

/**
 * Edits the colours of [effect]: one tab per colour it has (primary, then secondary and tertiary
 * when present), R/G/B sliders on the selected one, reset to the effect's own colours, apply.
 */
@Composable
fun EffectColorEditorDialog(
    effect: LightingEffect,
    onDismiss: () -> Unit,
    onApply: (LedColor, LedColor?, LedColor?) -> Unit,
) {
    val view = LocalView.current
    val colors = listOfNotNull(effect.color, effect.secondaryColor, effect.tertiaryColor)
    val orig = remember(effect) {
        val channelsOf = { i: Int -> colors.getOrElse(i) { LedColor.Black }.let { Triple(it.r.toFloat(), it.g.toFloat(), it.b.toFloat()) } }
        Triple(channelsOf(0), channelsOf(1), channelsOf(2))
    }
    val c1r = remember(effect) { mutableFloatStateOf(orig.first.first) }
    val c1g = remember(effect) { mutableFloatStateOf(orig.first.second) }
    val c1b = remember(effect) { mutableFloatStateOf(orig.first.third) }
    val c2r = remember(effect) { mutableFloatStateOf(orig.second.first) }
    val c2g = remember(effect) { mutableFloatStateOf(orig.second.second) }
    val c2b = remember(effect) { mutableFloatStateOf(orig.second.third) }
    val c3r = remember(effect) { mutableFloatStateOf(orig.third.first) }
    val c3g = remember(effect) { mutableFloatStateOf(orig.third.second) }
    val c3b = remember(effect) { mutableFloatStateOf(orig.third.third) }
    val editIdx = remember(effect) { mutableIntStateOf(0) }
    val (r, g, b) = when (editIdx.intValue) {
        0 -> Triple(c1r, c1g, c1b)
        1 -> Triple(c2r, c2g, c2b)
        else -> Triple(c3r, c3g, c3b)
    }
    Dialog(onDismissRequest = EffectColorEditorDialogDismissLambda(view, onDismiss)) {
        Column(
            modifier = Modifier
                .background(Color(0xFF1A1A1A), RoundedCornerShape(16.dp))
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Text(L("wheel.edit_color"), color = Color.White, fontSize = 17.sp)
            SegmentedSelectorItem(
                options = listOf("color_editor.primary", "color_editor.secondary", "color_editor.tertiary").take(colors.size).map { L(it) },
                selectedIndex = editIdx.intValue,
                onSelect = { EffectColorEditorDialogEditIndexLambda(view, it, editIdx)() }
            )
            Box(
                Modifier.fillMaxWidth().height(24.dp)
                    .background(Color(r.floatValue / 255f, g.floatValue / 255f, b.floatValue / 255f), RoundedCornerShape(6.dp))
            )
            Text("R", color = SubText, fontSize = 12.sp)
            Slider(value = r.floatValue, onValueChange = EffectColorEditorDialogSetRLambda(editIdx, c1r, c2r, c3r), valueRange = 0f..255f)
            Text("G", color = SubText, fontSize = 12.sp)
            Slider(value = g.floatValue, onValueChange = EffectColorEditorDialogSetGLambda(editIdx, c1g, c2g, c3g), valueRange = 0f..255f)
            Text("B", color = SubText, fontSize = 12.sp)
            Slider(value = b.floatValue, onValueChange = EffectColorEditorDialogSetBLambda(editIdx, c1b, c2b, c3b), valueRange = 0f..255f)
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                TextButton(onClick = EffectColorEditorDialogLoadOriginalLambda(view, orig, c1r, c1g, c1b, c2r, c2g, c2b, c3r, c3g, c3b)) {
                    Text(L("color_editor.reset"), color = TextColor)
                }
                TextButton(onClick = EffectColorEditorDialogDismissLambda(view, onDismiss)) { Text(L("common.cancel"), color = TextColor) }
                TextButton(onClick = EffectColorEditorDialogApplyLambda(view, colors.size, onApply, c1r, c1g, c1b, c2r, c2g, c2b, c3r, c3g, c3b)) {
                    Text(L("wheel.apply"), color = PCYAN)
                }
            }
        }
    }
}
