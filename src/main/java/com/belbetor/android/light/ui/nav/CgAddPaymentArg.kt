/*
 * Serializable argument carrying one Int, default, which falls back to 0 when omitted.
 */
package com.belbetor.android.light.ui.nav

import kotlinx.serialization.Serializable

@Serializable
data class CgAddPaymentArg(
    val default: Int = 0
)
