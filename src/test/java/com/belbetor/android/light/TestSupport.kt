/*
 * Helpers shared by the Robolectric tests: a poll loop for background work and a JUnit rule that
 * runs BackendStub on port 8089 for one test class.
 */
package com.belbetor.android.light

import android.os.Looper
import backend.BackendStub
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf

/**
 * Runs the main looper until condition holds, for work the app does on its own threads.
 */
fun await(what: String, condition: () -> Boolean) {
    // Gives up after 10 seconds. Each round idles the main looper, so work posted there runs, then
    // sleeps 20 ms.
    val deadline = System.currentTimeMillis() + 10_000
    while (!condition()) {
        check(System.currentTimeMillis() < deadline) { "timed out waiting for $what" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}

/**
 * Runs the backend stand-in where the manifest's backend_url points, for one test class.
 */
class BackendRule : ExternalResource() {
    private lateinit var backend: BackendStub

    override fun before() {
        // The port has to match where backend_url points; a busy port makes the server creation
        // throw, and the class's tests error.
        backend = BackendStub(8089).start()
    }

    override fun after() {
        backend.stop()
    }
}
