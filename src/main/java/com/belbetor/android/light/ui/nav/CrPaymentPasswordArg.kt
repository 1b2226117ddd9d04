/*
 * Serializable holder of one hasPassword flag, which is false unless set when constructed or
 * decoded.
 */
package com.belbetor.android.light.ui.nav

import kotlinx.serialization.Serializable

@Serializable
data class CrPaymentPasswordArg(val hasPassword: Boolean = false)
