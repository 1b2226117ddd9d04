package com.belbetor.android.light.ui.nav

import kotlinx.serialization.Serializable

/** 费用详情页导航参数。 */
@Serializable
data class CrBillDetailArg(
    val orderId: Int = 0,
    val orderType: String? = null,
)
