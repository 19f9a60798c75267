// Replacement for the app's backend (sleepapi and the weather API), which cannot be had here.
// A small HTTP server on loopback: a request to /<name> answers BaseBean JSON {code, msg, data} from the data file
// stubs/backend/<name>.json. A file whose top-level "key" names a request parameter (weather.json: "city") answers
// data[<that parameter's value>], or an error code for a value it does not hold; any other file answers its whole "data".
package backend

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder

object BackendReplacement {
    private var server: HttpServer? = null
    var dataDir = File("stubs/backend")

    /** Starts the server once on a free loopback port and returns its base URL, e.g. "http://127.0.0.1:40123/". */
    @Synchronized
    fun start(): String {
        val running = server ?: HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            createContext("/") { exchange ->
                val params = parse(exchange.requestURI.rawQuery)
                val answer = answer(exchange.requestURI.path.trim('/'), params)
                val bytes = answer.toByteArray(Charsets.UTF_8)
                exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
                exchange.sendResponseHeaders(200, bytes.size.toLong())
                exchange.responseBody.use { it.write(bytes) }
            }
            start()
            server = this
        }
        return "http://127.0.0.1:${running.address.port}/"
    }

    private fun answer(name: String, params: Map<String, String>): String {
        val file = File(dataDir, "$name.json")
        if (name.isEmpty() || !file.isFile) return bean(40400, "没有这个接口: $name", null)
        val content = JsonParser.parseString(file.readText()).asJsonObject
        val key = content.get("key")?.asString ?: return bean(10000, "ok", content.get("data"))
        val value = params[key] ?: return bean(40001, "缺少参数: $key", null)
        val data = content.getAsJsonObject("data").get(value) ?: return bean(40004, "没有找到: $value", null)
        return bean(10000, "ok", data)
    }

    private fun bean(code: Int, msg: String, data: Any?): String =
        Gson().toJson(JsonObject().apply {
            addProperty("code", code)
            addProperty("msg", msg)
            add("data", Gson().toJsonTree(data))
        })

    private fun parse(text: String?): Map<String, String> {
        if (text.isNullOrBlank()) return emptyMap()
        return text.split("&").filter { "=" in it }.associate {
            val (k, v) = it.split("=", limit = 2)
            URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
        }
    }
}
