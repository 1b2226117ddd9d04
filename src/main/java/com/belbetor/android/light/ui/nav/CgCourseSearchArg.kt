/*
 * Serializable wrapper for one integer field called default, which falls back to zero when it is
 * omitted.
 */
package com.belbetor.android.light.ui.nav

import kotlinx.serialization.Serializable

@Serializable
data class CgCourseSearchArg(
    val default: Int = 0
)
