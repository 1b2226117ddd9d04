/*
 * Creates and registers the WeChat API lazily on the first read of api, so a missing app id fails
 * there and not at construction.
 */
package wechat

import android.content.Context
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * The WeChat API, registered with the app id from the manifest's settings.
 */
class WxApiWrapper(private val context: Context, private val appId: String?) {
    /**
     * Throws IllegalStateException while WeChat login is not set up, that is without an app id.
     */
    val api: IWXAPI by lazy {
        check(!appId.isNullOrBlank()) { "WeChat app id is not set" }
        // The third argument asks the SDK to check the app signature. lazy caches a successful
        // result, so registerApp runs once; a failed check is not cached and throws again on the
        // next read.
        WXAPIFactory.createWXAPI(context, appId, true).apply { registerApp(appId) }
    }
}
