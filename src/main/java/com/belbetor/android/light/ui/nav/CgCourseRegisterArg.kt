/*
 * Carries one integer id through kotlinx serialization, and a missing id decodes as zero.
 */
package com.belbetor.android.light.ui.nav

import kotlinx.serialization.Serializable

@Serializable
data class CgCourseRegisterArg(
    val id: Int = 0
)
