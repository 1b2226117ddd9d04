/*
 * Carries one serviceId integer as a serializable value, and serviceId decodes to zero when it is
 * not supplied.
 */
package com.belbetor.android.light.ui.nav

import kotlinx.serialization.Serializable

@Serializable
data class CrOrderArg(
    val serviceId: Int = 0,
)
