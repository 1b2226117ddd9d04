/*
 * Serializable holder for one String id, which has a default value.
 */
package com.belbetor.android.light.ui.nav

import kotlinx.serialization.Serializable

@Serializable
data class CrAddFamilyMemberArg(val id: String = "")
