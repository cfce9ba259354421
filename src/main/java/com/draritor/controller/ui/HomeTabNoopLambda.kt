/*
 * A two-argument callback that ignores both its flag and its action.
 */
package com.draritor.controller.ui

internal object HomeTabNoopLambda : (Boolean, () -> Unit) -> Unit {
    override fun invoke(flag: Boolean, action: () -> Unit) {
        // Intentionally does nothing.
    }
}
