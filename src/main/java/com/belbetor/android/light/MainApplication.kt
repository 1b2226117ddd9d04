/*
 * Sets up the process: starts the Koin container with four modules, then starts the privacy config
 * fetch and the privacy-gated SDK setup on background coroutines, and tracks whether any activity
 * is visible. onCreate must call startKoin before initServices, because initServices and
 * checkPrivacyAgreement both resolve PrivacyRepository from Koin. Foreground state comes from
 * counting activity starts against stops, and foregroundListener fires only on the 0→1 and 1→0
 * transitions. The companion holds the instance assigned at the top of onCreate.
 */
package com.belbetor.android.light

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.Log
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.map.geolocation.TencentLocationManager
import com.tencent.tencentmap.mapsdk.maps.TencentMapInitializer
import g7.ConfigStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import n6.PrivacyRepository
import o7.BuildFlags
import org.koin.android.ext.android.get
import org.koin.android.ext.android.getKoin
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import q7.domainModule
import q7.networkModule
import q7.storageModule
import q7.viewModelModule
import r7.AnalyticsInitializer
import s7.PushInitializer

class MainApplication : Application() {

    /**
     * Activities between onStart and onStop; e.g. A starts (1), B starts (2), A stops (1), so the
     * app stays in the foreground.
     */
    private var startedActivityCount = 0
    /**
     * Makes each transition fire the listener once, even if the count passes through 1 or 0 again.
     */
    private var inForeground = false
    /**
     * Receives true on entering the foreground and false on leaving it; it is invoked before the
     * log line.
     */
    var foregroundListener: ((Boolean) -> Unit)? = null
    /**
     * SupervisorJob keeps one failed child from cancelling the other launches, and Default keeps
     * isAgreed off the main thread.
     */
    private val appScope = CoroutineScope(
        SupervisorJob() + Dispatchers.Default
    )

    /**
     * The config fetch and the SDK launch run independently, so SDK setup does not wait for
     * ConfigStore.save.
     */
    private fun initServices() {
        checkPrivacyAgreement()
        val repo = get<PrivacyRepository>()

        appScope.launch {
            // SDKs start only if agreement is already recorded; nothing here retries later if it
            // is not.
            if (repo.isAgreed()) {
                initSdks()
            }
        }
    }

    /**
     * Each privacy flag is set before its SDK starts, and crash reporting runs in debug mode
     * whenever BuildFlags says the build is not a release.
     */
    private fun initSdks() {
        TencentMapInitializer.setAgreePrivacy(applicationContext, true)
        TencentMapInitializer.start(applicationContext)
        TencentLocationManager.setUserAgreePrivacy(true)
        CrashReport.initCrashReport(
            this,
            "YOUR_BUGLY_APP_ID",
            !BuildFlags.isRelease(),
        )

        PushInitializer.init(this)
        AnalyticsInitializer.init(this)
    }

    override fun onCreate() {
        super.onCreate()

        // Assigned first so that getApp works for anything onCreate triggers.
        application = this

        startKoin {
            androidLogger()
            androidContext(this@MainApplication)
            modules(
                networkModule(),
                domainModule(),
                viewModelModule(),
                storageModule(),
            )
        }
        // Must come after startKoin, since both coroutines it starts resolve from Koin.
        initServices()

        registerActivityLifecycleCallbacks(
            activityLifecycleCallbacks
        )
    }

    private val activityLifecycleCallbacks = object : ActivityLifecycleCallbacks {
        override fun onActivityCreated(
            activity: Activity,
            savedInstanceState: Bundle?
        ) {
        }

        override fun onActivityDestroyed(activity: Activity) {
        }

        override fun onActivityPaused(activity: Activity) {
        }

        override fun onActivityResumed(activity: Activity) {
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityStarted(activity: Activity) {
            // The first start moves the app from background to foreground.
            startedActivityCount++
            if (!inForeground && startedActivityCount == 1) {
                inForeground = true
                foregroundListener?.invoke(true)
                Log.d("AppState", "App entered FOREGROUND")
            }
        }

        override fun onActivityStopped(activity: Activity) {
            // The last stop, back to 0, marks the background.
            startedActivityCount--
            if (inForeground && startedActivityCount == 0) {
                inForeground = false
                foregroundListener?.invoke(false)
                Log.d("AppState", "App entered BACKGROUND")
            }
        }
    }


    /**
     * Fetches config on IO and stores it in ConfigStore; this runs whether or not privacy has been
     * agreed.
     */
    private fun checkPrivacyAgreement() {
        CoroutineScope(Dispatchers.IO)
            .launch {
                val repo =
                    getKoin().get<PrivacyRepository>()
                ConfigStore.save(repo.fetchConfig())

            }

    }

    companion object {
        /**
         * Reading it before onCreate throws UninitializedPropertyAccessException.
         */
        private lateinit var application: MainApplication

        fun getApp(): MainApplication {
            return application
        }

    }
}
