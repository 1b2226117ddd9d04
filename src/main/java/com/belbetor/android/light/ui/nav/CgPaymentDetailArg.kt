package com.belbetor.android.light.ui.nav

import kotlinx.serialization.Serializable

// 支付详情
@Serializable
data class CgPaymentDetailArg(
    val id: Int = 0
)
