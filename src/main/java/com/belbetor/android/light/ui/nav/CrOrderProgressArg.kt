/*
 * Serializable holder of one order id, which is 0 when the field is absent from decoded input.
 */
package com.belbetor.android.light.ui.nav

import kotlinx.serialization.Serializable

@Serializable
data class CrOrderProgressArg(val orderId: Int = 0)
