package com.belbetor.android.light.ui.nav

import kotlinx.serialization.Serializable

// 过往经验
@Serializable
data class CgPastExperienceArg(
    val hasMedicalRelatedDegree: Boolean = false,
    val hasElderyCareExperienceAge55: Boolean = false,
    val hasPatientCareExperience: Boolean = false,
    val understandHospitalProcedure: Boolean = false,
    val degreeDetail: String = "",
)
