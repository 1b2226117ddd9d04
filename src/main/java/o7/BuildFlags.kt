/*
 * Reads the debuggable flag of the installed app at each call, so the result follows the manifest
 * and not a compile-time constant.
 */
package o7

import android.content.pm.ApplicationInfo
import com.belbetor.android.light.MainApplication

object BuildFlags {
    /**
     * A release build is one whose manifest does not mark the app debuggable.
     */
    fun isRelease(): Boolean =
        (MainApplication.getApp().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) == 0
}
