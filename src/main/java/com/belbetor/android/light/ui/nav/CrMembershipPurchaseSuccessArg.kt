/*
 * A serializable class with one integer field named default, which falls back to zero when it is
 * missing.
 */
package com.belbetor.android.light.ui.nav

import kotlinx.serialization.Serializable

@Serializable
data class CrMembershipPurchaseSuccessArg(val default: Int = 0)
