/*
 * Suspends until the deferred completes and returns its Boolean; an exceptional completion is
 * rethrown here.
 */
package com.draritor.controller.ble

import kotlinx.coroutines.CompletableDeferred

suspend fun awaitSendCommand(deferred: CompletableDeferred<Boolean>): Boolean = deferred.await()
