/*
 * Renders a card for editing a custom effect's segments, driven entirely by state the caller owns
 * and passes in. A stepper at the top changes segmentCount within
 * MIN_SEGMENT_COUNT..MAX_SEGMENT_COUNT, and because the segment rows are built by repeating over
 * that count during composition, each change recomposes the list to the new length. Each row shows
 * its segment's color from colors and, when tapped, writes its index into editingIndex. Each row
 * reads colors[i] for every i below segmentCount, so colors must hold at least that many entries.
 */
package com.draritor.controller.ui

import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.draritor.controller.model.LedColor

@Composable
internal fun LazyItemScope.CustomEffectEditorContent(
    segmentCount: MutableIntState,
    colors: SnapshotStateList<LedColor>,
    editingIndex: MutableIntState,
    view: View,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White.copy(0.06f), RoundedCornerShape(12.dp)),
    ) {
        // Segment count stepper
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Reads segmentCount during composition, so the label recomposes whenever either
            // stepper button changes it.
            Text(
                "${L("custom.segments")}: ${segmentCount.intValue}",
                color = Color.White.copy(0.82f),
                fontSize = 15.sp,
            )
            // The weighted spacer takes the leftover width, pushing the stepper to the row's right
            // edge.
            Spacer(Modifier.weight(1f))
            Row(
                modifier = Modifier
                    .background(Color.White.copy(0.08f), RoundedCornerShape(8.dp)),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Decrement clamps rather than guards: at MIN_SEGMENT_COUNT, count - 1 falls below
                // the range and coerceIn returns MIN_SEGMENT_COUNT again, so the tap still
                // triggers haptics but leaves the count unchanged.
                Box(
                    modifier = Modifier
                        .clickable(onClick = {
                            hapticTap(view)
                            segmentCount.intValue = (segmentCount.intValue - 1).coerceIn(MIN_SEGMENT_COUNT, MAX_SEGMENT_COUNT)
                        })
                        .padding(horizontal = 14.dp, vertical = 6.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    Text("\u2014", color = Color.White.copy(0.7f), fontSize = 16.sp, fontWeight = FontWeight.Bold)
                }
                // Thin vertical rule separating the minus and plus buttons inside their shared
                // background.
                Box(Modifier.width(0.5.dp).height(20.dp).background(Color.White.copy(0.15f)))
                // Increment mirrors the decrement, so a tap at MAX_SEGMENT_COUNT is clamped back
                // to the maximum.
                Box(
                    modifier = Modifier
                        .clickable(onClick = {
                            hapticTap(view)
                            segmentCount.intValue = (segmentCount.intValue + 1).coerceIn(MIN_SEGMENT_COUNT, MAX_SEGMENT_COUNT)
                        })
                        .padding(horizontal = 14.dp, vertical = 6.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    Text("+", color = Color.White.copy(0.7f), fontSize = 16.sp, fontWeight = FontWeight.Bold)
                }
            }
        }

        // The divider comes before each row, so a divider also separates the stepper from the
        // first segment.
        repeat(segmentCount.intValue) { i ->
            HorizontalDivider(
                modifier = Modifier.padding(horizontal = 16.dp),
                thickness = 0.5.dp,
                color = Color.White.copy(0.08f),
            )
            // Each click lambda captures its own i, so tapping the third row stores 2 in
            // editingIndex.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(onClick = {
                        hapticTap(view)
                        editingIndex.intValue = i
                    })
                    .padding(horizontal = 16.dp, vertical = 12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Labels are 1-based for display: index 0 is shown as number 1.
                Text(
                    "${L("custom.color_n")} ${i + 1}",
                    color = Color.White.copy(0.82f),
                    fontSize = 15.sp,
                )
                Spacer(Modifier.weight(1f))
                // Clipping before the background makes the fill circular; the border is drawn
                // afterwards on the same CircleShape so it outlines the swatch.
                Box(
                    modifier = Modifier
                        .size(28.dp)
                        .clip(CircleShape)
                        .background(colors[i].toComposeColor())
                        .border(2.dp, Color.White.copy(0.3f), CircleShape),
                )
            }
        }
    }
}
