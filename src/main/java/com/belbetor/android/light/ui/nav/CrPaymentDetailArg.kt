/*
 * Serializable holder of one Int id, which is 0 when the field is absent from decoded input.
 */
package com.belbetor.android.light.ui.nav

import kotlinx.serialization.Serializable

@Serializable
data class CrPaymentDetailArg(val id: Int = 0)
