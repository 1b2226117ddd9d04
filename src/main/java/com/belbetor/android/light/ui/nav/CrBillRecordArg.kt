package com.belbetor.android.light.ui.nav

import kotlinx.serialization.Serializable

/** 缴费记录页导航参数。*/
@Serializable
data class CrBillRecordArg(
    val default: Int = 0
)
