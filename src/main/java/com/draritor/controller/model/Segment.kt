/*
 * Immutable span from start to end carrying one LedColor value.
 */
package com.draritor.controller.model

data class Segment(
    val start: Int,
    val end: Int,
    val color: LedColor
)
