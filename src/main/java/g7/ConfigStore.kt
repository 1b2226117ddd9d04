/*
 * Holds the last config passed to save in a volatile field, so readers on other threads see a
 * config saved from a background thread.
 */
package g7

import kotlinx.serialization.json.JsonObject

/**
 * Keeps the app config fetched from the backend at start, where the rest of the app can read it.
 * It is null until a fetch has been saved, and after a fetch that failed.
 */
object ConfigStore {
    @Volatile
    var config: JsonObject? = null
        private set

    fun save(config: JsonObject?) {
        this.config = config
    }
}
