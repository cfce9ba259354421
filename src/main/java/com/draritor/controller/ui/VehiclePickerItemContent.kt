/*
 * Renders one row of a vehicle-model picker from the entry at the given index in CarModel.all. It
 * compares that entry's id with CarModelManager.selectedId and uses the result to style the
 * border, the radio icon and the label. A tap calls CarModelManager.select with this model.
 * Callers must pass an index that lies inside CarModel.all.
 */
package com.draritor.controller.ui

import android.view.HapticFeedbackConstants
import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.RadioButtonChecked
import androidx.compose.material.icons.filled.RadioButtonUnchecked
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.draritor.controller.model.CarModel
import com.draritor.controller.model.CarModelManager

/**
 * Being an extension on LazyItemScope, this can only be called from within a lazy list item; view
 * is needed just for the haptic tick.
 */
@Composable
internal fun LazyItemScope.VehiclePickerItemContent(
    view: View,
    index: Int,
) {
    val models = CarModel.all
    // The index must lie in 0 until models.size, or this lookup throws an out-of-bounds exception.
    val model = models[index]
    // Selection is judged by id equality alone, so any entries sharing the selected id would all
    // render as selected.
    val isSel = CarModelManager.selectedId == model.id

    // Tapping plays a haptic tick and selects this model, which is remembered.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.Black, RoundedCornerShape(12.dp))
            .border(
                0.5.dp,
                Color.White.copy(alpha = if (isSel) 0.3f else 0.08f),
                RoundedCornerShape(12.dp),
            )
            .clickable { view.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK); CarModelManager.select(model) }
            .padding(14.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The null contentDescription leaves the icon unlabelled for accessibility services; only
        // the Text beside it names the row.
        Icon(
            if (isSel) Icons.Filled.RadioButtonChecked else Icons.Filled.RadioButtonUnchecked,
            null,
            modifier = Modifier.size(18.dp),
            tint = if (isSel) Color.White else Color.Gray,
        )
        Spacer(Modifier.width(12.dp))
        // Selected rows get full white and SemiBold; others use white at 0.82 alpha and Normal
        // weight, paired with the 0.3 versus 0.08 border alpha above.
        Text(
            model.localizedName(), color = if (isSel) Color.White else Color.White.copy(alpha = 0.82f),
            fontSize = 15.sp, fontWeight = if (isSel) FontWeight.SemiBold else FontWeight.Normal
        )
    }
}
