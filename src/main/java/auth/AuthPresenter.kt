/*
 * Exchanges a WeChat login code for a sign-in token on a background coroutine and publishes the
 * outcome as an AuthState. Callers observe authStates(), which starts at Idle. Each handleAuthCode
 * call POSTs the code and state to the backend, stores the returned token under "token" in
 * SharedPreferences, and sets the state to Done or Failed.
 */
package auth

import android.content.SharedPreferences
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import q7.BackendClient
import wechat.AuthState

/**
 * Turns the code of a WeChat login into the app's sign-in token.
 */
class AuthPresenter(
    private val backend: BackendClient,
    private val prefs: SharedPreferences,
) {
    /**
     * SupervisorJob keeps one failed launch from cancelling the scope, so later codes can still be
     * handled.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val states = MutableStateFlow<AuthState>(AuthState.Idle)

    fun authStates(): StateFlow<AuthState> = states

    /**
     * Exchanges the code with the backend and keeps the token that comes back, then reports Done.
     * A refused code or an unreachable backend reports Failed.
     */
    fun handleAuthCode(code: String?, state: String?) {
        scope.launch {
            // The try is an expression whose branch result becomes the state; when two codes are
            // handled at once, the state shows whichever exchange finished last.
            states.value = try {
                val answer = backend.call(
                    "/wechat/login",
                    buildJsonObject {
                        // A null code or state is sent as JSON null; BackendStub answers a null or
                        // blank code with 401, which BackendClient turns into IOException and so
                        // into Failed.
                        put("code", code)
                        put("state", state)
                    }
                )
                // getValue throws when the answer has no token, and jsonPrimitive throws when it
                // is not a primitive; both end in the catch as Failed. apply sets the value in
                // memory at once and writes to disk later.
                prefs.edit().putString(KEY_TOKEN, answer.getValue("token").jsonPrimitive.content)
                    .apply()
                AuthState.Done
            } catch (e: Exception) {
                Log.e(TAG, "WeChat code exchange failed", e)
                AuthState.Failed
            }
        }
    }

    companion object {
        private const val TAG = "AuthPresenter"
        private const val KEY_TOKEN = "token"
    }
}
