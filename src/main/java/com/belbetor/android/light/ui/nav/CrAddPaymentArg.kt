/*
 * Serializable holder for one Int named default, zero when omitted, shaped like
 * CgPaymentMethodArg.
 */
package com.belbetor.android.light.ui.nav

import kotlinx.serialization.Serializable

@Serializable
data class CrAddPaymentArg(val default: Int = 0)
