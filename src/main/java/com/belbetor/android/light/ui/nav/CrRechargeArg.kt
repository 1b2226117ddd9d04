/*
 * Serializable holder of one Int, which is 0 when the caller leaves it unset.
 */
package com.belbetor.android.light.ui.nav

import kotlinx.serialization.Serializable

@Serializable
data class CrRechargeArg(
	val default: Int = 0
)
