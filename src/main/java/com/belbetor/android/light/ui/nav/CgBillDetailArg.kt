/*
 * Serializable argument holding one Int orderId, which decodes to 0 when omitted.
 */
package com.belbetor.android.light.ui.nav

import kotlinx.serialization.Serializable

@Serializable
data class CgBillDetailArg(
    val orderId: Int = 0
)
