/*
 * Starts the JPush SDK; AppStartTest checks that it is started with the application only once
 * privacy has been agreed.
 */
package s7

import android.content.Context
import cn.jpush.android.api.JPushInterface

object PushInitializer {
    fun init(context: Context) {
        JPushInterface.init(context)
    }
}
