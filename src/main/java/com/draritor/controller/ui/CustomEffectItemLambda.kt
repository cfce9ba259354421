/*
 * Draws one lazy-list item: a translucent rounded card with two tappable rows, an apply row and a
 * save row, split by a thin divider. Each row's click handler is a separate callable object built
 * from the view model and the shared state holders passed into this class. This class only keeps
 * references to those holders and reads none of them while drawing, so changes to them flow only
 * through the handlers it creates.
 */
package com.draritor.controller.ui

import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.draritor.controller.model.CustomMode
import com.draritor.controller.model.LedColor

internal class CustomEffectItemLambda(
    private val view: View,
    private val colors: SnapshotStateList<LedColor>,
    private val vm: MainViewModel,
    private val segmentCount: MutableIntState,
    private val selectedMode: MutableState<CustomMode>,
    private val customName: MutableState<String>,
    private val showNameDialog: MutableState<Boolean>
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // The spacer sits outside the card's background, leaving an 8dp gap above it.
        Spacer(Modifier.height(8.dp))
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White.copy(alpha = 0.06f), RoundedCornerShape(12.dp)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(
                        onClick = CustomEffectEditorApply(view, colors, vm, segmentCount, selectedMode)
                    )
                    .padding(horizontal = 16.dp, vertical = 14.dp),
                contentAlignment = Alignment.TopStart
            ) {
                Text(
                    text = L("custom.apply"),
                    color = Color.White,
                    fontSize = 15.sp
                )
            }
            HorizontalDivider(
                modifier = Modifier.padding(horizontal = 16.dp),
                thickness = 0.5.dp,
                color = Color.White.copy(alpha = 0.08f)
            )
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(
                        onClick = CustomEffectEditorNewName(view, vm, customName, showNameDialog)
                    )
                    .padding(horizontal = 16.dp, vertical = 14.dp),
                contentAlignment = Alignment.TopStart
            ) {
                Text(
                    text = L("custom.save"),
                    color = Color.White,
                    fontSize = 15.sp
                )
            }
        }
    }
}
