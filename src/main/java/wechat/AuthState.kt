/*
 * Three stateless data objects; each equals only itself and prints as its own name.
 */
package wechat

/**
 * Where a WeChat login stands: Idle until a code is handled, then Done or Failed.
 */
sealed interface AuthState {
    data object Idle : AuthState
    data object Done : AuthState
    data object Failed : AuthState
}
