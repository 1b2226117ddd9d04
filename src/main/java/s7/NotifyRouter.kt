/*
 * Publishes each push route to a shared flow that screens collect. The flow replays the latest
 * route to new collectors and buffers further ones for slow collectors.
 */
package s7

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/**
 * Hands push payloads on to the app's screens. screens holds the simple names of the nav argument
 * classes whose screens the push affects, or is null when it names none.
 */
object NotifyRouter {
    data class Route(val payload: PushPayload, val screens: List<String?>?)

    // The last route is replayed, so a screen that opens because of a notification still gets it.
    private val mutableRoutes = MutableSharedFlow<Route>(replay = 1, extraBufferCapacity = 16)
    val routes: SharedFlow<Route> = mutableRoutes

    fun route(payload: PushPayload, screens: List<String?>?) {
        // tryEmit never suspends. With no collectors it always succeeds, and the new route
        // replaces the replayed one.
        mutableRoutes.tryEmit(Route(payload, screens))
    }
}
