/*
 * Suspends the caller until the controller's otaReady completes, then returns its value.
 */
package com.draritor.controller.ble

suspend fun awaitOtaReady(controller: BleController) = controller.otaReady.await()
