package com.draritor.controller.model

import com.draritor.controller.ui.L

/**
 * Monochrome motion patterns. [firmwareKey] names the matching firmware
 * effect; [label] is localized from [labelKey] on each read.
 */
enum class CustomMode(val labelKey: String, val firmwareKey: String) {
    /**
     * firmwareKey must equal the firmware's effect name. "solid" is also DeviceState's default
     * effectKey.
     */
    Static("custom_mode.static", "solid"),
    Breathing("custom_mode.breathe", "breathe"),
    Flow("custom_mode.flow", "segments_snake"),
    EdgesToCenter("custom_mode.edges_to_center", "flow_edges_to_center"),
    CenterToEdges("custom_mode.center_to_edges", "flow_center_to_edges");

    val label: String get() = L(labelKey)
}
