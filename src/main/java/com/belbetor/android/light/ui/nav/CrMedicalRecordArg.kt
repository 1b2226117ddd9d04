/*
 * Wraps one string id in a kotlinx-serializable class, and because the id has a default it may be
 * missing when decoded.
 */
package com.belbetor.android.light.ui.nav

import kotlinx.serialization.Serializable

@Serializable
data class CrMedicalRecordArg(
    val id: String = "",
)
