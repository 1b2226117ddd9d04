/*
 * Serializable holder for one Double balance, zero when not supplied.
 */
package com.belbetor.android.light.ui.nav

import kotlinx.serialization.Serializable

@Serializable
data class CgWithdrawalArg(val balance: Double = 0.0)
