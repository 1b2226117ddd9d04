package s7

import kotlinx.serialization.Serializable

/**
 * A push notification's extras. targetScreen names the order status the push is about.
 */
@Serializable
data class PushPayload(
    val targetScreen: String? = null
)
