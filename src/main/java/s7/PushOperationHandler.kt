/*
 * Writes one log line per JPush operation result under the tag PushOperationHandler, marking it ok
 * when errorCode is 0 and failed otherwise.
 */
package s7

import android.content.Context
import android.util.Log
import cn.jpush.android.api.JPushMessage

/**
 * Logs the outcome of JPush's alias, tag and mobile number operations.
 */
object PushOperationHandler {
    private const val TAG = "PushOperationHandler"

    fun onAliasResult(context: Context, message: JPushMessage) =
        log("alias", message, message.alias)

    fun onTagResult(context: Context, message: JPushMessage) =
        log("tag", message, message.tags)

    /**
     * Joins the checked tag and its check result with a colon, for example "vip:true".
     */
    fun onCheckTagResult(context: Context, message: JPushMessage) =
        log("check tag", message, "${message.checkTag}:${message.tagCheckStateResult}")

    fun onMobileNumberResult(context: Context, message: JPushMessage) =
        log("mobile number", message, message.mobileNumber)

    private fun log(operation: String, message: JPushMessage, value: Any?) {
        val outcome = if (message.errorCode == 0) "ok" else "failed"
        // Every outcome goes to Log.e, even an ok one. For sequence 7, errorCode 0 and alias
        // user-42 the line reads "[alias] ok sequence:7,errorCode:0,value:user-42", which
        // JRYBPushReceiverTest looks up by tag.
        Log.e(
            TAG,
            "[$operation] $outcome sequence:${message.sequence},errorCode:${message.errorCode},value:$value"
        )
    }
}
