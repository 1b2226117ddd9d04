/*
 * Stand-in for the Tencent map SDK's initializer (a renderer; the served versions lack these
 * members). It keeps what it was told.
 */
package com.tencent.tencentmap.mapsdk.maps

import android.content.Context

object TencentMapInitializer {
    var privacyAgreed = false
    var started = false

    fun setAgreePrivacy(context: Context, agree: Boolean) {
        privacyAgreed = agree
    }

    /**
     * Ignores context and only sets a flag, whereas the real start initializes the map SDK.
     */
    fun start(context: Context) {
        started = true
    }
}
