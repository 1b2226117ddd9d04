/*
 * Robolectric tests of app start-up with BackendStub running. Whether the SDKs start depends on
 * the stored privacy agreement, the fetched config always reaches ConfigStore, and foreground
 * changes reach AppStateHolder. Each test restarts MainApplication by clearing recorded state,
 * storing the agreement through Koin, stopping Koin and calling onCreate again. It then polls with
 * await, because start-up work runs on other threads.
 */
package com.belbetor.android.light

import android.content.SharedPreferences
import app.logging.reflow.core.AppStateHolder
import app.logging.reflow.core.AppStateHolder.State
import cn.jpush.android.api.JPushInterface
import com.tencent.map.geolocation.TencentLocationManager
import com.tencent.tencentmap.mapsdk.maps.TencentMapInitializer
import g7.ConfigStore
import java.io.File
import kotlinx.serialization.json.Json
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import r7.AnalyticsInitializer

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    private val app = RuntimeEnvironment.getApplication() as MainApplication

    /** Starts the app again, as a new process would, with the agreement stored as given. */
    private fun restart(agreed: Boolean) {
        // The SDK classes and ConfigStore are singletons that outlive a test, so their recorded
        // state is cleared before each start.
        TencentMapInitializer.privacyAgreed = false
        TencentMapInitializer.started = false
        TencentLocationManager.userAgreedPrivacy = false
        JPushInterface.initContext = null
        ConfigStore.save(null)
        // The agreement is written through the Koin instance the app's last onCreate started, and
        // commit makes the write synchronous; stopKoin then lets onCreate start Koin again.
        GlobalContext.get().get<SharedPreferences>().edit().putBoolean("privacy_agreed", agreed).commit()
        stopKoin()
        app.onCreate()
    }

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun startWithAgreementStartsSdksAndKeepsConfig() {
        restart(agreed = true)
        // A set foregroundListener is taken as the sign that the SDK start-up has run.
        await("SDKs started") { app.foregroundListener != null }
        await("config kept") { ConfigStore.config != null }

        // The kept config must equal config.json parsed, the same file BackendStub serves at
        // /config.
        assertEquals(Json.parseToJsonElement(File("stubs/backend/config.json").readText()), ConfigStore.config)
        assertTrue(TencentMapInitializer.privacyAgreed)
        assertTrue(TencentMapInitializer.started)
        assertTrue(TencentLocationManager.userAgreedPrivacy)
        // JPush records the application context, so the app itself must be the context it was
        // started with.
        assertEquals(app, JPushInterface.initContext)
    }

    @Test
    fun startWithoutAgreementStartsNoSdk() {
        restart(agreed = false)
        await("config kept") { ConfigStore.config != null }
        // After the config arrives, the test waits a further 300 ms so that any late start-up work
        // would have time to show before checking that nothing started.
        Thread.sleep(300)

        assertFalse(TencentMapInitializer.privacyAgreed)
        assertFalse(TencentMapInitializer.started)
        assertFalse(TencentLocationManager.userAgreedPrivacy)
        assertNull(JPushInterface.initContext)
        assertNull(app.foregroundListener)
    }

    @Test
    fun foregroundChangesReachAppStateHolder() {
        // Calls init directly, so this test depends neither on the agreement nor on restart.
        AnalyticsInitializer.init(app)
        val first = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Setting up the first activity brings the app to the foreground.
        assertEquals(State.FOREGROUND, AppStateHolder.getState())

        // Moving to a second activity and back records nothing.
        AppStateHolder.setState(State.UNKNOWN)
        first.pause()
        val second = Robolectric.buildActivity(MainActivity::class.java).setup()
        first.stop()
        second.pause()
        // The second activity pauses before the first resumes and stops only after it, so at least
        // one activity is started at every step.
        first.restart().resume()
        second.stop().destroy()
        assertEquals(State.UNKNOWN, AppStateHolder.getState())

        // Stopping the last started activity is the only step here that sends the app to the
        // background.
        first.pause().stop()
        assertEquals(State.BACKGROUND, AppStateHolder.getState())
    }

    companion object {
        @JvmField
        @ClassRule
        val backend = BackendRule()
    }
}
