/*
 * Stand-in for the app's backend, which can't be had here: a small HTTP server on this machine.
 * GET /config serves the app config from a JSON data file, read at each request. POST
 * /wechat/login exchanges a WeChat code for a new token, as a sign-in service would, and refuses a
 * blank code with 401.
 */
package backend

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.UUID
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

class BackendStub(port: Int, configFile: File = File("stubs/backend/config.json")) {
    private val server =
        HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    init {
        server.createContext("/config") { it.reply(200, configFile.readText()) }
        server.createContext("/wechat/login") { exchange ->
            val request = Json.parseToJsonElement(exchange.requestBody.readBytes().decodeToString())
            val code = request.jsonObject["code"]?.jsonPrimitive?.contentOrNull
            if (code.isNullOrBlank()) {
                exchange.reply(401, """{"error":"code refused"}""")
            } else {
                exchange.reply(200, buildJsonObject { put("token", UUID.randomUUID().toString()) }.toString())
            }
        }
    }

    fun start() = apply { server.start() }

    fun stop() = server.stop(0)

    private fun HttpExchange.reply(status: Int, body: String) {
        val bytes = body.toByteArray()
        responseHeaders.add("Content-Type", "application/json")
        sendResponseHeaders(status, bytes.size.toLong())
        responseBody.use { it.write(bytes) }
    }
}
