package com.belbetor.android.light.ui.nav

import kotlinx.serialization.Serializable

/** 家庭成员详情页导航参数：成员ID */
@Serializable
data class CrFamilyMemberDetailArg(
    val id: String = "",
)
