/*
 * Sorts an effect into a color family: segments mean Multi, pale colors are caught by saturation
 * and luminance, else the main color's hue picks the family.
 */
package com.draritor.controller.model

import kotlin.math.max
import kotlin.math.min

/** Sorts the effect into a color family by its segments and main color. */
fun LightingEffect.colorFamily(): ColorFamily {
    if (segments?.isNotEmpty() == true) return ColorFamily.Multi
    val c = color
    val r = c.r / 255f
    val g = c.g / 255f
    val b = c.b / 255f
    val mx = max(r, max(g, b))
    val mn = min(r, min(g, b))
    val lum = 0.299f * r + 0.587f * g + 0.114f * b
    // HSV saturation; black gives 0 and avoids dividing by zero.
    val sat = if (mx > 0) (mx - mn) / mx else 0f
    if (sat < 0.15f && lum > 0.7f) return ColorFamily.White
    if (sat < 0.35f && r > 0.8f && g > 0.6f && b > 0.5f) return ColorFamily.Warm
    val hue = if (mx == mn) {
        0f
    } else {
        val h = when (mx) {
            // Adding 6 keeps red-dominant hues non-negative, e.g. (255,0,128) gives about 330
            // degrees, which falls through to Red.
            r -> ((g - b) / (mx - mn) + if (g < b) 6f else 0f)
            g -> ((b - r) / (mx - mn) + 2f)
            else -> ((r - g) / (mx - mn) + 4f)
        }
        h / 6f
    }
    val deg = hue * 360f
    // E.g. (255,128,0): hue about 30 degrees, so Warm.
    if (deg < 15f || deg >= 345f) return ColorFamily.Red
    if (deg < 45f) return ColorFamily.Warm
    if (deg < 70f) return ColorFamily.Warm
    if (deg < 165f) return ColorFamily.Green
    if (deg < 200f) return ColorFamily.Cool
    if (deg < 260f) return ColorFamily.Blue
    if (deg < 290f) return ColorFamily.Purple
    return ColorFamily.Red
}
