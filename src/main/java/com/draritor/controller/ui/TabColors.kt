package com.draritor.controller.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

// ─────────────────────────────────────────────────────────────
//  底部导航栏
// ─────────────────────────────────────────────────────────────

internal val tabColors: @Composable (Boolean) -> Color = { selected ->
    if (selected) Color.White else Color.White.copy(alpha = 0.4f)
}
