/*
 * Effect categories, each carrying the display label shown for it.
 */
package com.draritor.controller.model

enum class EffectCategory(val label: String) {
    Recommended("推荐"),
    Featured("官方精选"),
    Dynamic("动态灯效"),
    Custom("我的自定义")
}
