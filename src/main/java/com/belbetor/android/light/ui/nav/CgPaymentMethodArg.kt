/*
 * Serializable holder for one Int named default, zero when omitted.
 */
package com.belbetor.android.light.ui.nav

import kotlinx.serialization.Serializable

@Serializable
data class CgPaymentMethodArg(val default: Int = 0)
