/*
 * Sets MainApplication's single foregroundListener, replacing any earlier one, so each foreground
 * or background change the app reports becomes a state in AppStateHolder.
 */
package r7

import app.logging.reflow.core.AppStateHolder
import com.belbetor.android.light.MainApplication

object AnalyticsInitializer {
    /**
     * Records each whole-app foreground and background change in AppStateHolder.
     */
    fun init(app: MainApplication) {
        app.foregroundListener = { foreground ->
            AppStateHolder.setState(
                if (foreground) AppStateHolder.State.FOREGROUND else AppStateHolder.State.BACKGROUND
            )
        }
    }
}
