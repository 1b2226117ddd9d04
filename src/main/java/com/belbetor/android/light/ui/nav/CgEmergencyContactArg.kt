/*
 * Serializable pair of name and phone strings, where either field missing from the input takes its
 * declared default.
 */
package com.belbetor.android.light.ui.nav

import kotlinx.serialization.Serializable

@Serializable
data class CgEmergencyContactArg(
    val name: String = "",
    val phone: String = ""
)
