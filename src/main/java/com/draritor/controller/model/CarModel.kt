package com.draritor.controller.model

import com.draritor.controller.ui.L

/**
 * A light-bar model. Each model supplies the hero photo and LED outline
 * overlay asset names derived from its [id], and declares how many
 * addressable LEDs the bar has.
 */
data class CarModel(
    val id: String,
    /** Number of chained addressable LEDs. */
    val ledCount: Int = 81,
) {
    /**
     * The localization key is built from the id, e.g. "bmw_ix" gives "car.bmw_ix".
     */
    fun localizedName(): String = L("car.$id")

    /** Asset name of the hero photograph. */
    val heroImage: String get() = "${id}_hero"

    /** Asset name of the **segment** LED-outline overlay. */
    val mask: String get() = "${id}_mask"

    /** Asset name of the **thin-strip** LED-outline overlay. */
    val maskThin: String get() = "${id}_mask_thin"

    companion object {
        /** Every model, in display order. */
        val all: List<CarModel> = listOf(
            CarModel("bmw_ix",        ledCount = 81),
            CarModel("bmw_ix3",       ledCount = 81),
            CarModel("bmw_3",         ledCount = 81),
            CarModel("bmw_430",       ledCount = 81),
            CarModel("bmw_x5",        ledCount = 81),
            CarModel("bmw_5_2022",    ledCount = 81),
            CarModel("bmw_7_2022",    ledCount = 81),
            CarModel("bmw_7_2024",    ledCount = 81),
        )

        /** Look up a model by its persisted id, defaulting to the first
         *  entry of [all]. */
        fun find(id: String): CarModel = all.firstOrNull { it.id == id } ?: default
        /**
         * Must stay below all. Companion properties initialize in declaration order, so moving
         * this above all would read all before it is set. all[0] needs a non-empty list.
         */
        val default: CarModel = all[0]
    }
}
