/*
 * Serializable bundle of four Boolean flags and a dialect string; every field has a default, so
 * omitted fields decode to false or their declared default.
 */
package com.belbetor.android.light.ui.nav

import kotlinx.serialization.Serializable

@Serializable
data class CgAssessmentItemArg(
    val willingHandlePatientWaste: Boolean = false,
    val willingHelpPatientBath: Boolean = false,
    val capableLiftHeavy90kg: Boolean = false,
    val capableSpeakMandarin: Boolean = false,
    val dialectSpeaks: String = ""
)
