/*
 * Suspends the caller until the controller's otaEnd completes, then returns its value.
 */
package com.draritor.controller.ble

suspend fun awaitOtaEnd(controller: BleController) = controller.otaEnd.await()
