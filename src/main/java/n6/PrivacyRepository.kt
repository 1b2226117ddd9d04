/*
 * Both members are plain reads: the agreement is never written here, and fetchConfig blocks on
 * HTTP, so it has to run off the main thread.
 */
package n6

import android.content.SharedPreferences
import android.util.Log
import kotlinx.serialization.json.JsonObject
import q7.BackendClient

/**
 * The user's privacy agreement, kept in the app's SharedPreferences, and the app config that the
 * backend serves.
 */
class PrivacyRepository(
    private val prefs: SharedPreferences,
    private val backend: BackendClient,
) {
    /**
     * False until the user agreed to the privacy policy.
     */
    fun isAgreed(): Boolean = prefs.getBoolean(KEY_AGREED, false)

    /**
     * The app config from the backend, or null when the backend can't be reached or answers
     * something else than a JSON object.
     */
    fun fetchConfig(): JsonObject? = try {
        // BackendClient throws on a network error or a non-2xx status, and the parser throws on a
        // body that is not an object; the catch maps every one of these to null.
        backend.call("/config")
    } catch (e: Exception) {
        Log.e(TAG, "fetchConfig failed", e)
        null
    }

    companion object {
        private const val TAG = "PrivacyRepository"
        private const val KEY_AGREED = "privacy_agreed"
    }
}
