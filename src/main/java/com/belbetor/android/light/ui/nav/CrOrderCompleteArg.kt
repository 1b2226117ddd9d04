/*
 * Carries one orderId integer as a serializable value, and orderId decodes to zero when it is not
 * supplied.
 */
package com.belbetor.android.light.ui.nav

import kotlinx.serialization.Serializable

@Serializable
data class CrOrderCompleteArg(
    val orderId: Int = 0,
)
