/*
 * Bridges JPush SDK callbacks into the app. Alias, tag, check-tag and mobile-number results go to
 * PushOperationHandler and then to the superclass, and most other callbacks are only logged.
 * Notifications take two paths. On arrival, the extras JSON is decoded into PushPayload, and its
 * targetScreen, read as an OrderStatus, picks a list of nav-arg class names that is passed with
 * the payload to NotifyRouter on the main thread. On open, MainActivity is launched with the
 * target screen and the raw extras. If decoding fails, the payload is null and that notification
 * is neither routed nor opened.
 */
package com.belbetor.android.light.push

import android.content.Context
import android.content.Intent
import android.util.Log
import cn.jpush.android.api.CmdMessage
import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.JPushMessage
import cn.jpush.android.api.NotificationMessage
import cn.jpush.android.service.JPushMessageReceiver
import com.belbetor.android.light.MainActivity
import com.belbetor.android.light.ui.nav.CgOrderDetailArg
import com.belbetor.android.light.ui.nav.CgOrderProgressArg
import com.belbetor.android.light.ui.nav.CrOrderDetailArg
import com.belbetor.android.light.ui.nav.CrOrderProgressArg
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import o7.OrderStatus
import s7.NotifyRouter
import s7.PushOperationHandler
import s7.PushPayload

class JRYBPushReceiver : JPushMessageReceiver() {
    companion object {
        private const val TAG = "PushMessageReceiver"

    }

    override fun onAliasOperatorResult(
        context: Context,
        jPushMessage: JPushMessage
    ) {
        // The handler sees the result first, then the SDK's default handling runs.
        PushOperationHandler.onAliasResult(context, jPushMessage)
        super.onAliasOperatorResult(context, jPushMessage)
    }

    override fun onCheckTagOperatorResult(
        context: Context,
        jPushMessage: JPushMessage
    ) {
        PushOperationHandler.onCheckTagResult(context, jPushMessage)
        super.onCheckTagOperatorResult(context, jPushMessage)
    }

    override fun onCommandResult(
        context: Context,
        cmdMessage: CmdMessage
    ) {
        Log.e(TAG, "[onCommandResult] $cmdMessage")

    }

    override fun onConnected(
        context: Context,
        isConnected: Boolean
    ) {
        Log.e(TAG, "[onConnected] $isConnected")
    }

    override fun onMessage(
        context: Context,
        customMessage: CustomMessage
    ) {
        super.onMessage(context, customMessage)
        Log.e(TAG, "[onMessage] $customMessage")
    }

    override fun onMobileNumberOperatorResult(
        context: Context,
        jPushMessage: JPushMessage
    ) {
        PushOperationHandler.onMobileNumberResult(context, jPushMessage)
        super.onMobileNumberOperatorResult(context, jPushMessage)
    }

    override fun onMultiActionClicked(
        context: Context,
        intent: Intent
    ) {
        Log.e(TAG, "[onMultiActionClicked] 用户点击了通知栏按钮")
        // The !! throws NullPointerException if the click intent has no extras at all; a missing
        // key gives null and is handled below.
        val nActionExtra = intent.extras!!
            .getString("cn.jpush.android.NOTIFIACATION_ACTION_EXTRA")

        if (nActionExtra == null) {
            Log.d(
                TAG,
                "ACTION_NOTIFICATION_CLICK_ACTION nActionExtra is null"
            )
            return
        }

        // Every branch only logs; no button click navigates or changes state.
        when (nActionExtra) {
            "my_extra1" -> {
                Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮一")
            }

            "my_extra2" -> {
                Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮二")
            }

            "my_extra3" -> {
                Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮三")
            }

            else -> {
                Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮未定义")
            }
        }
    }

    override fun onNotificationSettingsCheck(
        context: Context,
        isOn: Boolean,
        source: Int
    ) {
        super.onNotificationSettingsCheck(context, isOn, source)
        Log.e(
            TAG,
            "[onNotificationSettingsCheck] isOn:$isOn,source:$source"
        )

    }

    override fun onNotifyMessageArrived(
        context: Context,
        message: NotificationMessage
    ) {
        Log.e(TAG, "[onNotifyMessageArrived] $message")
        // Null extras are decoded as an empty string, which fails to parse; the exception is
        // caught and gives null, the same as malformed JSON.
        val pushPayload = try {

            Json.decodeFromString<PushPayload>(message.notificationExtras ?: "")
        } catch (e: Exception) {
            null
        }
        Log.e(TAG, "[pushMessage] $pushPayload")

        // targetScreen serves as the order-status value, and a null one skips routing entirely.
        pushPayload?.targetScreen?.let {
            // The coroutine is not tied to any lifecycle, so the callback returns at once without
            // waiting for routing.
            CoroutineScope(Dispatchers.Main).launch {
                // Holds nav-arg class simple names, which are nullable, hence String?. It stays
                // null for unmatched statuses; e.g. CG_ORDER_START gives [CrOrderProgressArg,
                // CrOrderDetailArg].
                var delayList: List<String?>? = null
                // CG_ statuses map to Cr* arg classes, and CR_ statuses map to Cg* ones.
                when (OrderStatus.fromValue(it)) {
                    OrderStatus.CG_ORDER_ACCEPT -> {
                        delayList = listOf(
                            CrOrderDetailArg::class.simpleName
                        )
                    }

                    OrderStatus.CG_SET_OUT_HOME,
                    OrderStatus.CG_SET_OUT_HOSPITAL,
                    OrderStatus.CG_SET_OUT_BACK_HOME,
                    OrderStatus.CG_ARRIVED_HOME,
                    OrderStatus.CG_ARRIVED_HOSPITAL,
                    OrderStatus.CG_ARRIVED_BACK_HOME,
                    OrderStatus.CG_PAYMENT_AUTHORIZATION_REQUEST,
                    OrderStatus.CG_CONVERT_AUTHORIZATION_REQUEST -> {
                        delayList = listOf(
                            CrOrderProgressArg::class.simpleName
                        )
                    }

                    OrderStatus.CG_ORDER_START,
                    OrderStatus.CG_ORDER_COMPLETE,
                    OrderStatus.CG_ORDER_ABNORMAL_TERMINATION -> {
                        delayList = listOf(
                            CrOrderProgressArg::class.simpleName,
                            CrOrderDetailArg::class.simpleName
                        )
                    }

                    OrderStatus.CR_ORDER_COMPLETE,
                    OrderStatus.CR_ORDER_ABNORMAL_TERMINATION,
                    OrderStatus.CR_PAYMENT_AUTHORIZATION_RESULT,
                    OrderStatus.CR_CONVERT_AUTHORIZATION_RESULT -> {
                        delayList = listOf(
                            CgOrderProgressArg::class.simpleName,
                            CgOrderDetailArg::class.simpleName
                        )
                    }

                    else -> {

                    }
                }
                Log.e(TAG, "onNotifyMessageArrived: $delayList")

                // Called even when delayList is null, i.e. for statuses that fall to else.
                NotifyRouter.route(pushPayload, delayList)

            }
        }

    }

    override fun onNotifyMessageDismiss(
        context: Context,
        message: NotificationMessage
    ) {
        Log.e(TAG, "[onNotifyMessageDismiss] $message")

    }

    override fun onNotifyMessageOpened(
        context: Context,
        message: NotificationMessage
    ) {
        Log.e(TAG, "[onNotifyMessageOpened] $message")
        val pushPayload = try {

            Json.decodeFromString<PushPayload>(message.notificationExtras ?: "")
        } catch (e: Exception) {
            null
        }
        // A launch needs both a decoded payload and a non-null targetScreen.
        pushPayload?.let {
            pushPayload.targetScreen?.let { screen ->
                val mainActivityIntent = Intent(
                    context,
                    MainActivity::class.java
                ).apply {
                    // NEW_TASK is needed because the receiver context is not an activity, and
                    // CLEAR_TOP removes any activities stacked above an existing MainActivity.
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                            Intent.FLAG_ACTIVITY_CLEAR_TOP
                    putExtra("from_notification", true)
                    putExtra("target_screen", screen)
                    // This passes the raw extras JSON, not the decoded payload, so the receiving
                    // side has to parse it again.
                    putExtra(
                        "notification_data",
                        message.notificationExtras
                    )
                }

                context.startActivity(mainActivityIntent)
            }

        }

    }

    override fun onRegister(
        context: Context,
        registrationId: String
    ) {
        // The registration ID is only logged here and not stored.
        Log.e(TAG, "[onRegister] $registrationId")
    }

    override fun onTagOperatorResult(
        context: Context,
        jPushMessage: JPushMessage
    ) {
        // Forwarded the same way as the other operation results: the handler first, then super.
        PushOperationHandler.onTagResult(context, jPushMessage)
        super.onTagOperatorResult(context, jPushMessage)
    }
}
