package com.belbetor.android.light.ui.nav

import kotlinx.serialization.Serializable

// 工单进展页
@Serializable
data class CgOrderProgressArg(
    val orderId: Int = 0
)
