/*
 * Sends one blocking HTTP request per call and returns the response body parsed as a JSON object.
 * Passing a body turns the GET into a POST with a JSON content type. The connection is
 * disconnected whether the call returns or throws.
 */
package q7

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject

/**
 * Talks JSON over HTTP to the app's backend at baseUrl, which comes from the manifest's settings.
 * Calls block, so they are made off the main thread.
 */
class BackendClient(private val baseUrl: String) {

    /**
     * GETs path, or POSTs body to it when one is given, and decodes the JSON object that comes
     * back. A status other than 2xx throws IOException.
     */
    fun call(path: String, body: JsonObject? = null): JsonObject {
        val connection = URL(baseUrl.trimEnd('/') + path).openConnection() as HttpURLConnection
        try {
            if (body != null) {
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                // Kotlin's toByteArray encodes the body as UTF-8.
                connection.outputStream.use { it.write(body.toString().toByteArray()) }
            }
            // Reading responseCode sends the request; a non-2xx status throws before any body is
            // read.
            if (connection.responseCode !in 200..299) {
                throw IOException("HTTP ${connection.responseCode} from $path")
            }
            val text = connection.inputStream.bufferedReader().use { it.readText() }
            // A body that is valid JSON but not an object makes jsonObject throw.
            return Json.parseToJsonElement(text).jsonObject
        } finally {
            connection.disconnect()
        }
    }
}
