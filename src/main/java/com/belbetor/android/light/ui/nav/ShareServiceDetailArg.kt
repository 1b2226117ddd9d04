/*
 * Serializable id and service name; the id defaults to 1, not 0 as in the other holders.
 */
package com.belbetor.android.light.ui.nav

import kotlinx.serialization.Serializable

@Serializable
data class ShareServiceDetailArg(
	val id: Int = 1,
	val serviceName: String = ""
)
