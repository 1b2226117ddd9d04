/*
 * Serializable pair of an Int id and a title, both optional with defaults.
 */
package com.belbetor.android.light.ui.nav

import kotlinx.serialization.Serializable

@Serializable
data class CrServiceDetailArg(
	val id: Int = 0,
	val title: String = ""
)
