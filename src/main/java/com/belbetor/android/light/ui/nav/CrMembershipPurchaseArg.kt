/*
 * Wraps one integer id in a serializable class, and the id falls back to zero when it is missing
 * on decode.
 */
package com.belbetor.android.light.ui.nav

import kotlinx.serialization.Serializable

@Serializable
data class CrMembershipPurchaseArg(
    val id: Int = 0,
)
