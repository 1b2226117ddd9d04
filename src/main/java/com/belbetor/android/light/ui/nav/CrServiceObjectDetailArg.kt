/*
 * Serializable holder of a single String id, which callers may omit because it has a default.
 */
package com.belbetor.android.light.ui.nav

import kotlinx.serialization.Serializable

@Serializable
data class CrServiceObjectDetailArg(
	val id: String = ""
)
