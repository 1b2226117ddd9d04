/*
 * Serializable holder for a single integer id, which defaults to zero when it is omitted.
 */
package com.belbetor.android.light.ui.nav

import kotlinx.serialization.Serializable

@Serializable
data class CgCourseLearnArg(
    val id: Int = 0
)
