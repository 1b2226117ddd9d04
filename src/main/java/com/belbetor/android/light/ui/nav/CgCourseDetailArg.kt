/*
 * Serializable argument holding one Int id, which decodes to 0 when omitted.
 */
package com.belbetor.android.light.ui.nav

import kotlinx.serialization.Serializable

@Serializable
data class CgCourseDetailArg(
    val id: Int = 0
)
