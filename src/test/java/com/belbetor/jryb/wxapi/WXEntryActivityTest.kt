/*
 * Robolectric tests of WXEntryActivity's handling of WeChat login answers with BackendStub
 * running. A good code stores a token and finishes, a blank code finishes without a token, error
 * codes show a toast and finish, and a missing app id finishes at once. prefs comes from Koin, so
 * it is the SharedPreferences the presenter writes.
 */
package com.belbetor.jryb.wxapi

import android.content.SharedPreferences
import com.belbetor.android.light.BackendRule
import com.belbetor.android.light.await
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WXEntryActivityTest {
    /**
     * A getter, so each read resolves from the Koin instance of the current test.
     */
    private val prefs: SharedPreferences get() = GlobalContext.get().get()

    private fun launch() = Robolectric.buildActivity(WXEntryActivity::class.java).setup().get()

    /**
     * Builds an ERR_OK answer carrying the given code and the state "login".
     */
    private fun authResp(code: String) = SendAuth.Resp().apply {
        errCode = BaseResp.ErrCode.ERR_OK
        this.code = code
        state = "login"
    }

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun successfulLoginStoresTheTokenAndFinishes() {
        val activity = launch()
        // The exchange runs on the presenter's IO coroutine, so the test polls until the activity
        // finishes before checking the token.
        activity.onResp(authResp("wx-code"))
        await("activity finished") { activity.isFinishing }
        // BackendStub returns a random UUID, so only the token's presence is checked.
        assertNotNull(prefs.getString("token", null))
    }

    @Test
    fun refusedCodeFinishesWithoutToken() {
        val activity = launch()
        // BackendStub refuses an empty code with 401, so the state becomes Failed and no token is
        // stored.
        activity.onResp(authResp(""))
        await("activity finished") { activity.isFinishing }
        assertNull(prefs.getString("token", null))
    }

    @Test
    fun errorAnswersShowTheirToastAndFinish() {
        // Each error code maps to its own toast; the ERR_SENT_FAILED text ends with errStr.
        val answers = mapOf(
            BaseResp.ErrCode.ERR_USER_CANCEL to "用户取消登录",
            BaseResp.ErrCode.ERR_AUTH_DENIED to "用户拒绝授权",
            BaseResp.ErrCode.ERR_SENT_FAILED to "登录失败: sent failed",
        )
        for ((errCode, toast) in answers) {
            // A fresh activity per error code, so each toast and each finish belong to one answer.
            val activity = launch()
            activity.onResp(SendAuth.Resp().apply {
                this.errCode = errCode
                errStr = "sent failed"
            })
            // The asserts follow onResp at once, so the toast and the finish must happen within
            // that call.
            assertEquals(toast, ShadowToast.getTextOfLatestToast())
            assertTrue(activity.isFinishing)
        }
    }

    @Test
    fun loginNotSetUpShowsToastAndFinishes() {
        val app = RuntimeEnvironment.getApplication()
        // Removes wechat_app_id from the package's meta-data before the activity starts, so the
        // WeChat app id is missing during setup and the toast must appear then.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
            .applicationInfo!!.metaData.remove("wechat_app_id")
        val activity = launch()
        assertEquals("微信登录未初始化", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
    }

    companion object {
        @JvmField
        @ClassRule
        val backend = BackendRule()
    }
}
