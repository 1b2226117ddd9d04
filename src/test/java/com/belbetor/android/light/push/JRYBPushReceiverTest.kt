/*
 * Tests that JRYBPushReceiver maps an arrived notification's order status to the screens it
 * affects, starts MainActivity for an opened one, and logs JPush operation results. Each arrival
 * is read back from NotifyRouter's replay cache after the main looper is idled.
 */
package com.belbetor.android.light.push

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import cn.jpush.android.api.JPushMessage
import cn.jpush.android.api.NotificationMessage
import com.belbetor.android.light.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import s7.NotifyRouter
import s7.PushPayload

@RunWith(RobolectricTestRunner::class)
class JRYBPushReceiverTest {
    private val app = RuntimeEnvironment.getApplication()
    private val receiver = JRYBPushReceiver()

    /**
     * Returns the latest route, or null before any. The cache persists across calls, so an arrival
     * that routes nothing returns the previous route.
     */
    private fun arrive(extras: String?): NotifyRouter.Route? {
        receiver.onNotifyMessageArrived(app, NotificationMessage(extras))
        // Idling runs any work the receiver posted to the main looper before the cache is read.
        shadowOf(Looper.getMainLooper()).idle()
        return NotifyRouter.routes.replayCache.lastOrNull()
    }

    /**
     * Keeps screens in the given order, since list equality is ordered.
     */
    private fun route(status: String, vararg screens: String) =
        NotifyRouter.Route(PushPayload(status), screens.toList())

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun arrivedNotificationRoutesTheScreensOfItsStatus() {
        // CG_ statuses must name Cr screens and CR_ statuses Cg screens; an unknown status such as
        // NEW_MESSAGE still routes, with null screens.
        val expected = listOf(
            route("CG_ORDER_ACCEPT", "CrOrderDetailArg"),
            route("CG_ARRIVED_HOSPITAL", "CrOrderProgressArg"),
            route("CG_ORDER_ABNORMAL_TERMINATION", "CrOrderProgressArg", "CrOrderDetailArg"),
            route("CR_CONVERT_AUTHORIZATION_RESULT", "CgOrderProgressArg", "CgOrderDetailArg"),
            NotifyRouter.Route(PushPayload("NEW_MESSAGE"), null),
        )
        for (route in expected) {
            // The extras are built from each expected status, so every arrival must yield exactly
            // its own route.
            assertEquals(route, arrive("""{"targetScreen":"${route.payload.targetScreen}"}"""))
        }

        val last = NotifyRouter.routes.replayCache.last()
        // assertSame checks identity: missing or unparsable extras emit nothing, so the cache
        // still holds the very same route object.
        assertSame(last, arrive(null))
        assertSame(last, arrive("not json"))
    }

    @Test
    fun openedNotificationStartsMainActivityWhichRoutesThePayload() {
        val extras = """{"targetScreen":"CG_ARRIVED_HOME"}"""
        // The receiver starts MainActivity from a non-activity context, hence NEW_TASK. The raw
        // extras travel as notification_data and the status separately as target_screen.
        receiver.onNotifyMessageOpened(app, NotificationMessage(extras))

        val intent = shadowOf(app).nextStartedActivity
        assertEquals(ComponentName(app, MainActivity::class.java), intent.component)
        // The flags must be exactly these two; any further flag fails the equality.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.flags)
        assertTrue(intent.getBooleanExtra("from_notification", false))
        assertEquals("CG_ARRIVED_HOME", intent.getStringExtra("target_screen"))
        assertEquals(extras, intent.getStringExtra("notification_data"))

        // Building the activity with this intent runs onCreate, which decodes notification_data
        // and routes it with null screens.
        Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        assertEquals(
            NotifyRouter.Route(PushPayload("CG_ARRIVED_HOME"), null),
            NotifyRouter.routes.replayCache.last()
        )
    }

    @Test
    fun aliasResultIsLogged() {
        // A successful alias result with sequence 7 must produce exactly one line under the
        // handler's tag.
        receiver.onAliasOperatorResult(app, JPushMessage(sequence = 7, errorCode = 0, alias = "user-42"))
        val log = ShadowLog.getLogsForTag("PushOperationHandler").single().msg
        // The log text is passed as the assertion message, so a failure shows the line.
        assertTrue(log, log.contains("sequence:7") && log.contains("user-42"))
    }
}
