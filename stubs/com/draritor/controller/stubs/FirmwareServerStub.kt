// STAND-IN (not part of the app): the firmware server. A small HTTP server on 127.0.0.1 (a free
// port) that serves one firmware image at /firmware.bin and answers 404 to any other path. With
// pauseAt it sends that many bytes, then waits for resume before the rest.
package com.draritor.controller.stubs

import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch

class FirmwareServerStub(val image: ByteArray, private val pauseAt: Int = 0) : AutoCloseable {
    val resume = CountDownLatch(1)

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/") { exchange ->
            exchange.use {
                if (it.requestURI.path == "/firmware.bin") {
                    it.sendResponseHeaders(200, image.size.toLong())
                    it.responseBody.write(image, 0, pauseAt)
                    it.responseBody.flush()
                    if (pauseAt > 0) resume.await()
                    it.responseBody.write(image, pauseAt, image.size - pauseAt)
                } else {
                    it.sendResponseHeaders(404, -1)
                }
            }
        }
        start()
    }

    /** The address of the image; any other path of [base] answers 404. */
    val base: String get() = "http://127.0.0.1:${server.address.port}"
    val url: String get() = "$base/firmware.bin"

    override fun close() {
        resume.countDown()
        server.stop(0)
    }
}
