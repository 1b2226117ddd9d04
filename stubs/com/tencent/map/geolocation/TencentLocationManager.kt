/*
 * Stand-in for the Tencent location SDK's manager (a device; the served versions lack this
 * member). It keeps what it was told.
 */
package com.tencent.map.geolocation

object TencentLocationManager {
    var userAgreedPrivacy = false

    fun setUserAgreePrivacy(agree: Boolean) {
        userAgreedPrivacy = agree
    }
}
