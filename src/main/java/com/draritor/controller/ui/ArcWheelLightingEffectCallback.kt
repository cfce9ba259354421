/*
 * Accepts a lighting effect and does nothing, serving as a no-op handler.
 */
package com.draritor.controller.ui

import com.draritor.controller.model.LightingEffect

/** ArcWheelScreen 的默认灯光特效回调，不执行任何操作 */
class ArcWheelLightingEffectCallback : (LightingEffect) -> Unit {
    override fun invoke(it: LightingEffect) {
    }
}
