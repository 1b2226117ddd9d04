package com.belbetor.android.light.ui.nav

import kotlinx.serialization.Serializable

/** 新建/编辑档案页导航参数。 */
@Serializable
data class CrCreateMedicalRecordArg(
    val id: String = "",
    val title: String = "",
    val date: String = "",
    val content: String = "",
)
