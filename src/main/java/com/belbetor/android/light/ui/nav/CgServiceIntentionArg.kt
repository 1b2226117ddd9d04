/*
 * Serializable holder for a list of strings, empty when none is given.
 */
package com.belbetor.android.light.ui.nav

import kotlinx.serialization.Serializable

@Serializable
data class CgServiceIntentionArg(val preferredServiceList: List<String> = emptyList())
