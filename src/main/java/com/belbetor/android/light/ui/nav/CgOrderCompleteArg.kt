/*
 * Serializable single-field holder for an integer order id, which is zero when not supplied.
 */
package com.belbetor.android.light.ui.nav

import kotlinx.serialization.Serializable

@Serializable
data class CgOrderCompleteArg(val orderId:Int=0)
