package com.belbetor.android.light.ui.nav

import kotlinx.serialization.Serializable

// 详情页
@Serializable
data class CgOrderDetailArg(
    val orderId: Int = 0
)
