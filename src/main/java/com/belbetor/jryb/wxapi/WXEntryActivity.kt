/*
 * Receives the WeChat SDK callback intent, passes it to the SDK through the injected wrapper, and
 * reacts to the response this activity gets back. On success it starts collecting the presenter's
 * auth states, then hands the code and state to the presenter, closing once a Done or Failed state
 * arrives. Cancel, denial and other error codes show a toast and finish at once.
 */
package com.belbetor.jryb.wxapi

import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import kotlinx.coroutines.launch
import org.koin.android.ext.android.getKoin
import org.koin.android.ext.android.inject
import auth.AuthPresenter
import wechat.AuthState
import wechat.WxApiWrapper

class WXEntryActivity : ComponentActivity(), IWXAPIEventHandler {
    private val wxApi: WxApiWrapper by inject()
    /**
     * Resolved from Koin on first use, which only the success branch reaches.
     */
    private val presenter: AuthPresenter by lazy { getKoin().get<AuthPresenter>() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            wxApi.api.handleIntent(intent, this)
        } catch (e: IllegalStateException) {
            Toast.makeText(this, "微信登录未初始化", Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    /**
     * Requests sent from WeChat are ignored.
     */
    override fun onReq(req: BaseReq) {
    }

    override fun onResp(resp: BaseResp) {
        when (resp.errCode) {
            BaseResp.ErrCode.ERR_OK -> {
                // The cast assumes a successful response here is always a SendAuth response, which
                // carries code and state.
                resp as SendAuth.Resp

                // Close the activity once the login flow reaches a final state
                lifecycleScope.launch {
                    // Collection ends when lifecycleScope is cancelled after finish.
                    presenter.authStates().collect { state ->
                        if(state is AuthState.Done){
                            finish()
                        }else if(state is AuthState.Failed){
                            finish()
                        }
                    }
                }
                // The collector is launched first so it can observe states produced by this call.
                presenter.handleAuthCode(resp.code, resp.state)
            }
            BaseResp.ErrCode.ERR_USER_CANCEL -> {
                Toast.makeText(this, "用户取消登录", Toast.LENGTH_SHORT).show()
                finish()
            }
            BaseResp.ErrCode.ERR_AUTH_DENIED -> {
                Toast.makeText(this, "用户拒绝授权", Toast.LENGTH_SHORT).show()
                finish()
            }
            else -> {
                Toast.makeText(this, "登录失败: ${resp.errStr}", Toast.LENGTH_SHORT).show()
                finish()
            }
        }

    }
}
