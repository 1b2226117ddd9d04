/*
 * Stand-in for the JPush Android SDK's messages and JPushInterface, which no registry serves: the
 * messages hold what the app reads, and init keeps the context the SDK was started with.
 */
package cn.jpush.android.api

import android.content.Context

data class NotificationMessage(var notificationExtras: String? = null)

class CustomMessage

class CmdMessage

data class JPushMessage(
    var sequence: Int = 0,
    var errorCode: Int = 0,
    var alias: String? = null,
    var tags: Set<String>? = null,
    var checkTag: String? = null,
    var tagCheckStateResult: Boolean = false,
    var mobileNumber: String? = null,
)

object JPushInterface {
    var initContext: Context? = null

    /**
     * Only records the application context; the real init starts the JPush push service.
     */
    fun init(context: Context) {
        initContext = context.applicationContext
    }
}
