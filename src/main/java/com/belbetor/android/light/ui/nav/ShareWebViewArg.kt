/*
 * Serializable title and url pair; both must be supplied, since neither has a default.
 */
package com.belbetor.android.light.ui.nav

import kotlinx.serialization.Serializable

@Serializable
data class ShareWebViewArg(
	val title: String,
	val url: String
)
