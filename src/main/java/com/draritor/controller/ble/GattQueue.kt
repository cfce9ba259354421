package com.draritor.controller.ble

/**
 * Android runs one GATT operation at a time and refuses another while one is in flight. Each
 * operation (returning whether it started) waits here until the callback of the one before calls
 * next().
 */
class GattQueue {
    private val ops = ArrayDeque<() -> Boolean>()
    private var busy = false

    @Synchronized
    fun enqueue(op: () -> Boolean) {
        ops.addLast(op)
        // Runs straight away when idle.
        if (!busy) next()
    }

    /** Starts the next waiting operation; one that can't start is skipped. */
    @Synchronized
    fun next() {
        busy = false
        // Pops until one operation starts. An empty queue returns with busy false, so the next
        // enqueue runs at once.
        while (!busy) busy = (ops.removeFirstOrNull() ?: return)()
    }

    @Synchronized
    fun clear() {
        ops.clear()
        busy = false
    }
}
