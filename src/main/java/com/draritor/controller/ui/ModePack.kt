package com.draritor.controller.ui

/** A mode pack: an ordered set of mode ids. */
data class ModePack(
    val id: String,
    val name: String,
    val icon: String,
    val effectIds: List<String>
)
