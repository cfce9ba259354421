/*
 * Builds the effect wheel as two panes with a button row below, plus three dialogs (colour editor,
 * pack slot picker and delete confirmation), each opened by its own flag. The remembered state
 * holders (family, selected index, drag start values, inertia velocity and job) are passed into
 * the separate drag callback objects, which update them. Changing the family or the effects list
 * resets the selection to the first effect. TileButton gives the row its equal-width buttons.
 */
package com.draritor.controller.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.draritor.controller.model.ColorFamily
import com.draritor.controller.model.EffectCategory
import com.draritor.controller.model.LightingEffect
import com.draritor.controller.model.colorFamily
import kotlinx.coroutines.Job
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.roundToInt
import kotlin.math.sin

/**
 * The effect wheel: a colour-family strip filtering [effects], the effects laid on an arc with
 * the selected one in the middle, and a vertical drag that previews each effect it passes.
 * Apply keeps the selected effect and closes; the colour editor, save-to-pack and, for custom
 * effects, delete act on the selected effect.
 */
@Composable
fun ArcWheelScreen(
    vm: MainViewModel,
    effects: List<LightingEffect>,
    onClose: () -> Unit,
    onApplied: (LightingEffect) -> Unit = ArcWheelLightingEffectCallback(),
) {
    // The view is passed to hapticTap and to the drag handlers.
    val view = LocalView.current
    val scope = rememberCoroutineScope()
    // All always comes first, followed only by the families that at least one effect belongs to,
    // in declaration order. Effects from two families give a strip of three entries.
    val families = remember(effects) {
        listOf(ColorFamily.All) + ColorFamily.entries.filter { f -> f != ColorFamily.All && effects.any { it.colorFamily() == f } }
    }
    // The value is nullable, but null, like a family that has vanished, falls back to All below.
    val selectedFamily = remember { mutableStateOf<ColorFamily?>(ColorFamily.All) }
    // The strip position is kept apart from the chosen family. Taps set both, and the family drag
    // callbacks receive both.
    val familyIdx = remember { mutableIntStateOf(0) }
    val familyDragY = remember { mutableFloatStateOf(0f) }
    val familyDragStart = remember { mutableIntStateOf(0) }
    // A family that no longer has effects (its last custom effect deleted) falls back to All.
    val family = selectedFamily.value?.takeIf { it in families } ?: ColorFamily.All
    // Filtering runs again only when the list or the effective family changes.
    val filtered = remember(effects, family) { effects.filter { family == ColorFamily.All || it.colorFamily() == family } }
    // A new family or list starts again at its first effect.
    val selectedIndex = remember(effects, family) { mutableIntStateOf(0) }
    // Start position and start index of the current arc drag; together with the velocity and the
    // inertia job, these are shared by the arc's three drag callbacks.
    val dragStartY = remember { mutableFloatStateOf(0f) }
    val dragStartIdx = remember { mutableIntStateOf(0) }
    val inertiaVelocity = remember { mutableFloatStateOf(0f) }
    val inertiaJob = remember { mutableStateOf<Job?>(null) }
    // Every effect the drag passes is sent to the device straight away through the view model.
    val preview: (LightingEffect) -> Unit = { vm.applyEffect(it) }
    // current is null when the filtered list is empty or the index is past its end. The edit, save
    // and delete buttons and all three dialogs depend on it.
    val current = filtered.getOrNull(selectedIndex.intValue)
    var editing by remember { mutableStateOf(false) }
    var savingToPack by remember { mutableStateOf(false) }
    var deleting by remember { mutableStateOf(false) }

    Column(modifier = Modifier.fillMaxSize()) {
        Row(modifier = Modifier.weight(1f).fillMaxWidth()) {
            Column(
                modifier = Modifier
                    .width(84.dp)
                    .fillMaxHeight()
                    .pointerInput(families) {
                        detectVerticalDragGestures(
                            onDragStart = ArcWheelFamilyDragStart(familyDragY, familyIdx, familyDragStart),
                            onDragEnd = ArcWheelFamilyCommit(families, familyIdx, selectedFamily),
                            onVerticalDrag = ArcWheelFamilyDrag(families, 28.dp.toPx(), view, familyDragY, familyDragStart, familyIdx, selectedFamily),
                        )
                    }
                    .padding(start = 10.dp),
                verticalArrangement = Arrangement.Center
            ) {
                Text(L("wheel.color_family"), color = SubText, fontSize = 11.sp)
                families.forEachIndexed { i, f ->
                    Row(
                        modifier = Modifier
                            .clickable { hapticTap(view); familyIdx.intValue = i; selectedFamily.value = f }
                            .padding(vertical = 5.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The 0xRRGGBB value is OR-ed with an opaque alpha byte, so 0x00FF00 is
                        // drawn as 0xFF00FF00 rather than as a transparent colour.
                        Box(Modifier.size(10.dp).background(Color(0xFF000000.toInt() or f.displayColor), CircleShape))
                        Spacer(Modifier.width(6.dp))
                        // The highlight compares with the effective family, so after a fallback,
                        // All is shown as selected.
                        Text(f.label, color = if (f == family) Color.White else SubText, fontSize = 13.sp)
                    }
                }
            }
            BoxWithConstraints(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .testTag("arc_wheel")
                    .pointerInput(filtered, selectedIndex) {
                        // A drag sensitivity of 40 dp, converted to pixels inside the pointer
                        // scope where the density is known.
                        val sensitivityPx = 40.dp.toPx()
                        detectVerticalDragGestures(
                            onDragStart = ArcWheelDragStartCallback(dragStartY, selectedIndex, dragStartIdx, inertiaJob),
                            onDragEnd = ArcWheelInertiaStart(filtered, scope, preview, inertiaVelocity, sensitivityPx, view, selectedIndex, inertiaJob),
                            onVerticalDrag = ArcWheelDrag(filtered, sensitivityPx, preview, view, inertiaVelocity, dragStartY, dragStartIdx, selectedIndex),
                        )
                    }
            ) {
                val h = constraints.maxHeight.toFloat()
                // At least 120 px, so the backdrop's inner ring keeps a positive size.
                val arcR = max(h * 0.55f, 160f)
                // The circle's leftmost point (180°) falls at 10% of the width, so the selected
                // item at k = 0 sits there, vertically centred.
                val arcCx = constraints.maxWidth * 0.1f + arcR
                val arcCy = h / 2f
                Canvas(Modifier.fillMaxSize(), onDraw = ArcWheelBackdrop(arcCx, arcR, arcCy))
                // At most seven items are shown: the selected one and three on each side.
                // Positions past either end of the list are skipped.
                for (k in -3..3) {
                    val fx = filtered.getOrNull(selectedIndex.intValue + k) ?: continue
                    // The next effects sit below the selected one, so dragging up brings them in.
                    val angle = k * 18f
                    val rad = Math.toRadians(180.0 - angle)
                    val x = arcCx + arcR * cos(rad).toFloat()
                    val y = arcCy + arcR * sin(rad).toFloat()
                    // Keyed by effect id, so each row keeps its composition as the window slides
                    // through the list.
                    key(fx.id) {
                        Row(
                            modifier = Modifier
                                .offset { IntOffset(x.roundToInt(), (y - 14.dp.toPx()).roundToInt()) }
                                .height(28.dp)
                                .graphicsLayer(ArcWheelItemLayer(1f - 0.12f * abs(k), 1f - 0.25f * abs(k), angle)),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Box(Modifier.size(12.dp).background(fx.color.toComposeColor(), CircleShape))
                            Spacer(Modifier.width(8.dp))
                            Text(
                                effectName(fx.id, fx.name),
                                color = if (k == 0) Color(0xFFC9A96E) else TextColor,
                                fontSize = if (k == 0) 17.sp else 14.sp,
                                fontWeight = if (k == 0) FontWeight.Bold else FontWeight.Normal,
                                maxLines = 1
                            )
                        }
                    }
                }
            }
        }
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 10.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            TileButton(L("wheel.apply")) {
                current?.let {
                    // The selected effect is usually on the device already from the preview, maybe
                    // with edited colours: send it only when another effect is on the device.
                    if (vm.currentEffect.value?.id != it.id) vm.applyEffect(it)
                    // onApplied receives the selected effect whether or not it was sent again.
                    onApplied(it)
                }
                // The wheel closes even when there is no selected effect.
                onClose()
            }
            if (current != null) {
                TileButton(L("wheel.edit_color")) { editing = true }
                TileButton(L("wheel.save_to_pack")) { savingToPack = true }
                // Only custom effects can be deleted.
                if (current.category == EffectCategory.Custom) TileButton(L("custom.delete")) { deleting = true }
            }
        }
    }

    // The dialogs are composed after the layout and show only while their flag is set and an
    // effect is selected.
    if (editing && current != null) {
        EffectColorEditorDialog(
            effect = current,
            onDismiss = { editing = false },
            onApply = { p, s, t ->
                vm.applyEffect(current.copy(color = p, secondaryColor = s, tertiaryColor = t))
                editing = false
            }
        )
    }
    if (savingToPack && current != null) {
        // The packs and custom effects are collected only while the picker is open.
        val packs by vm.modePacks.collectAsState()
        val custom by vm.customEffects.collectAsState()
        AlertDialog(
            onDismissRequest = { savingToPack = false },
            title = { Text(L("pack_picker.title"), color = Color.White) },
            text = {
                Column(Modifier.verticalScroll(rememberScrollState())) {
                    packs.forEach { pack ->
                        Text(L(pack.name), color = SubText, fontSize = 13.sp, modifier = Modifier.padding(top = 8.dp))
                        pack.effectIds.forEachIndexed { slot, id ->
                            Text(
                                effectName(id, effectById(id, custom)?.name ?: id),
                                color = TextColor,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clickable {
                                        hapticTap(view)
                                        // Puts the selected effect's id into this slot of this
                                        // pack, replacing what was there, and closes the picker.
                                        vm.replaceEffect(pack.id, slot, current.id)
                                        savingToPack = false
                                    }
                                    .padding(vertical = 8.dp)
                            )
                        }
                    }
                }
            },
            confirmButton = {},
            dismissButton = { TextButton(onClick = { savingToPack = false }) { Text(L("common.cancel"), color = TextColor) } },
            containerColor = Color(0xFF1A1A1A)
        )
    }
    if (deleting && current != null) {
        AlertDialog(
            onDismissRequest = { deleting = false },
            text = { Text(L("custom.delete_confirm"), color = Color.White) },
            confirmButton = {
                TextButton(onClick = { hapticTap(view); vm.removeCustomEffect(current); deleting = false }) {
                    Text(L("custom.delete"), color = Color(0xFFFF453A))
                }
            },
            dismissButton = { TextButton(onClick = { deleting = false }) { Text(L("common.cancel"), color = TextColor) } },
            containerColor = Color(0xFF1A1A1A)
        )
    }
}

/** A flat rounded button sharing a row equally with its neighbours. */
@Composable
internal fun RowScope.TileButton(label: String, onClick: () -> Unit) {
    val view = LocalView.current
    Box(
        modifier = Modifier
            .weight(1f)
            .height(44.dp)
            .background(Color.White.copy(alpha = 0.08f), RoundedCornerShape(10.dp))
            .clickable { hapticTap(view); onClick() },
        contentAlignment = Alignment.Center
    ) {
        // Two lines let longer translated labels wrap instead of being cut off.
        Text(label, color = Color.White, fontSize = 12.sp, maxLines = 2)
    }
}
