/*
 * Stand-in for the JPush Android SDK's receiver base class, which no registry serves. The real SDK
 * turns its broadcasts into these callbacks; here whoever drives the receiver calls them, and the
 * base ones do nothing.
 */
package cn.jpush.android.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import cn.jpush.android.api.CmdMessage
import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.JPushMessage
import cn.jpush.android.api.NotificationMessage

abstract class JPushMessageReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {}

    open fun onAliasOperatorResult(context: Context, jPushMessage: JPushMessage) {}

    open fun onCheckTagOperatorResult(context: Context, jPushMessage: JPushMessage) {}

    open fun onTagOperatorResult(context: Context, jPushMessage: JPushMessage) {}

    open fun onMobileNumberOperatorResult(context: Context, jPushMessage: JPushMessage) {}

    open fun onCommandResult(context: Context, cmdMessage: CmdMessage) {}

    open fun onConnected(context: Context, isConnected: Boolean) {}

    open fun onMessage(context: Context, customMessage: CustomMessage) {}

    open fun onMultiActionClicked(context: Context, intent: Intent) {}

    open fun onNotificationSettingsCheck(context: Context, isOn: Boolean, source: Int) {}

    open fun onNotifyMessageArrived(context: Context, message: NotificationMessage) {}

    open fun onNotifyMessageDismiss(context: Context, message: NotificationMessage) {}

    open fun onNotifyMessageOpened(context: Context, message: NotificationMessage) {}

    open fun onRegister(context: Context, registrationId: String) {}
}
