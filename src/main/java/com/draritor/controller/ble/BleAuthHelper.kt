package com.draritor.controller.ble

import java.security.MessageDigest

/** Answers the robot's auth challenge: the lowercase hex SHA-256 of the nonce. */
object BleAuthHelper {
    /**
     * Always 64 characters: two hex digits for each of the 32 digest bytes.
     */
    fun computeResponse(nonce: String): String =
        MessageDigest.getInstance("SHA-256").digest(nonce.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
}
