/*
 * Forwards the payload of a tapped notification to NotifyRouter whenever the activity is created
 * or handed a new intent.
 */
package com.belbetor.android.light

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import kotlinx.serialization.json.Json
import s7.NotifyRouter
import s7.PushPayload

class MainActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        routeNotification(intent)
    }

    /**
     * Runs instead of onCreate when an intent reaches an existing instance, so both paths route
     * the payload.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        routeNotification(intent)
    }

    /**
     * An opened notification's payload reaches the same router as one that arrived, with no
     * list of screens.
     */
    private fun routeNotification(intent: Intent) {
        // A normal launch carries no such extra and is ignored.
        if (!intent.getBooleanExtra("from_notification", false)) return
        val payload = try {
            // A missing extra becomes the empty string, which fails to decode just like malformed
            // JSON, so neither routes anything.
            Json.decodeFromString<PushPayload>(intent.getStringExtra("notification_data") ?: "")
        } catch (e: Exception) {
            null
        }
        payload?.let { NotifyRouter.route(it, null) }
    }
}
