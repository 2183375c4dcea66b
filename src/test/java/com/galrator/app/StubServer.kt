/*
 * Starts the backend as a separate java process run straight from its source file, waits until it
 * answers, then points ami.server.url at it; stop ends the process and points the URL at a port
 * that was free.
 */
package com.galrator.app

import java.io.File
import java.net.HttpURLConnection
import java.net.ServerSocket
import java.net.URL

/** Runs stubs/AmiBackendStub.java in its own process and points ami.server.url at it. */
object StubServer {
    private var process: Process? = null

    private fun freePort() = ServerSocket(0).use { it.localPort }

    fun start(): String {
        // Only one backend runs at a time: any earlier process is stopped first.
        stop()
        val port = freePort()
        val java = File(System.getProperty("java.home"), "bin/java").path
        val p = ProcessBuilder(java, "stubs/AmiBackendStub.java", "$port").redirectErrorStream(true)
            .redirectOutput(ProcessBuilder.Redirect.DISCARD).start()
        process = p
        Runtime.getRuntime().addShutdownHook(Thread { p.destroy() })
        val url = "http://127.0.0.1:$port"
        // Up to 600 tries 100 ms apart, about 60 seconds; any HTTP status, even 404, counts as up.
        repeat(600) {
            try {
                (URL("$url/members").openConnection() as HttpURLConnection).responseCode
                System.setProperty("ami.server.url", url)
                return url
            } catch (e: Exception) {
                check(p.isAlive) { "stub server exited" }
                Thread.sleep(100)
            }
        }
        error("stub server did not answer on $url")
    }

    fun stop() {
        process?.run { destroy(); waitFor() }
        process = null
        System.setProperty("ami.server.url", "http://127.0.0.1:${freePort()}")
    }
}
