/*
 * Serializable holder of one Int field named default, which is 0 when absent.
 */
package com.belbetor.android.light.ui.nav

import kotlinx.serialization.Serializable

@Serializable
data class CrPaymentArg(val default: Int = 0)
