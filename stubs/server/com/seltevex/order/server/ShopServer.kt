// Stands in for the shop API server (https://shop-api.example/api/v4/) and the analytics SDK's
// server (https://analytics-sdk.example/api/v1/), which can't be had here. One in-process server
// on the JDK's com.sun.net.httpserver serves both: the shop under /api/v4/ (ShopApi), the
// analytics API under /api/v1/ (AnalyticsApi), with state seeded from seed.json beside this file.
package com.seltevex.order.server

import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.Executors

/** One HTTP request as the handlers see it: path segments after the API prefix, query, headers, body. */
class Req(
    val method: String,
    val segs: List<String>,
    val query: Map<String, String>,
    private val exchange: HttpExchange,
    val bytes: ByteArray
) {
    fun header(name: String): String? = exchange.requestHeaders.getFirst(name)
    fun q(name: String): String? = query[name]

    /** The body parsed as a JSON object; an empty or non-object body reads as {}. */
    val json: JsonObject by lazy {
        try {
            JsonParser.parseString(String(bytes, Charsets.UTF_8)).takeIf { it.isJsonObject }?.asJsonObject
        } catch (e: Exception) {
            null
        } ?: JsonObject()
    }

    /** Multipart parts (name to bytes), for uploads such as profile/image. */
    fun parts(): Map<String, ByteArray> {
        val type = header("Content-Type") ?: return emptyMap()
        val boundary = type.substringAfter("boundary=", "").trim('"')
        if (boundary.isEmpty()) return emptyMap()
        val text = String(bytes, Charsets.ISO_8859_1)
        return text.split("--$boundary").mapNotNull { part ->
            val head = part.substringBefore("\r\n\r\n", "")
            val name = Regex("name=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: return@mapNotNull null
            name to part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
        }.toMap()
    }
}

/** A reply: status and JSON body (null means no body, as for 204). */
class Res(val status: Int, val body: JsonElement? = null, val raw: ByteArray? = null, val type: String = "application/json")

/** Thrown by handlers; becomes the error body that BaseRepository.getErrorMessage/getErrorCode read. */
class ApiError(val status: Int, override val message: String, val code: Int = status) : RuntimeException(message)

/** Matches "a/{id}/b" patterns against path segments and hands the {..} values to the handler. */
open class Router {
    private val routes = mutableListOf<Triple<String, List<String>, (Req, Map<String, String>) -> Res>>()

    fun route(method: String, pattern: String, handler: (Req, Map<String, String>) -> Res) {
        routes.add(Triple(method, pattern.split('/'), handler))
    }

    fun dispatch(req: Req): Res {
        for ((method, pat, handler) in routes) {
            if (method != req.method || pat.size != req.segs.size) continue
            val params = mutableMapOf<String, String>()
            val ok = pat.indices.all { i ->
                val p = pat[i]
                if (p.startsWith("{")) { params[p.trim('{', '}')] = req.segs[i]; true } else p == req.segs[i]
            }
            if (ok) return handler(req, params)
        }
        throw ApiError(404, "Not found: ${req.method} ${req.segs.joinToString("/")}")
    }
}

/**
 * The analytics SDK's server (com.ralbelor.eventanalysis.network.ApiService): every call carries
 * Basic auth; sdk/initialize?product_key= gives a project id and a session token, which the log,
 * event and user-identity posts send back in the Token and Project-Id headers.
 */
class AnalyticsApi : Router() {
    class Project(val id: String, val productKey: String)

    val projects = mutableListOf<Project>()
    /** Session tokens to the project they were issued for. */
    val tokens = mutableMapOf<String, Project>()
    val initialLogs = mutableListOf<JsonObject>()
    val events = mutableListOf<JsonObject>()
    val identities = mutableListOf<JsonObject>()

    /** Events' "records" (eventName, eventType, userId, sessionId, x, y), oldest first. */
    fun eventRecords() = events.mapNotNull { it.getAsJsonObject("body")?.getAsJsonObject("records") }

    private fun basicAuth(r: Req) {
        val h = r.header("Authorization") ?: ""
        val creds = try {
            String(java.util.Base64.getDecoder().decode(h.removePrefix("Basic ").trim()))
        } catch (e: IllegalArgumentException) {
            ""
        }
        if (!h.startsWith("Basic ") || creds.substringBefore(':').isEmpty()) throw ApiError(401, "Unauthorized")
    }

    /** Stores a post's JSON body with its project; an unknown token or project id is a 401. */
    private fun post(r: Req, into: MutableList<JsonObject>): Res {
        basicAuth(r)
        val project = tokens[r.header("Token")]?.takeIf { it.id == r.header("Project-Id") }
            ?: throw ApiError(401, "Unknown token or project")
        val body = try {
            JsonParser.parseString(String(r.bytes, Charsets.UTF_8))
        } catch (e: Exception) {
            null
        }
        if (body == null || !body.isJsonObject) throw ApiError(400, "The body must be a JSON object")
        into.add(JsonObject().apply {
            addProperty("projectId", project.id)
            add("body", body)
            addProperty("receivedAt", System.currentTimeMillis())
        })
        return Res(201, JsonObject().apply { addProperty("status", "ok"); addProperty("id", into.size) })
    }

    init {
        route("GET", "sdk/initialize") { r, _ ->
            basicAuth(r)
            val key = r.q("product_key")?.takeIf { it.isNotBlank() } ?: throw ApiError(400, "product_key is required")
            val project = projects.find { it.productKey == key } ?: Project("P${projects.size + 1}", key).also { projects.add(it) }
            val token = java.util.UUID.randomUUID().toString()
            tokens[token] = project
            Res(200, JsonObject().apply {
                add("result", JsonObject().apply { addProperty("project_id", project.id); addProperty("token", token) })
            })
        }
        route("POST", "log/initial") { r, _ -> post(r, initialLogs) }
        route("POST", "event") { r, _ -> post(r, events) }
        route("POST", "user-identity") { r, _ -> post(r, identities) }
    }
}

/**
 * The running server. Tests: `val server = ShopServer.start()`, point the app at
 * [shopBaseUrl]/[analyticsBaseUrl] (system properties shop.baseUrl / analytics.baseUrl), read
 * [shop] (users, carts, orders, submissions, payments, ...) and [analytics] (events, identities)
 * for what the app sent, change it (shop.closedWarehouses, shop.tokenLifetimeSeconds,
 * shop.advanceOrder, [faults]) to steer the app, and [stop] it at the end.
 */
class ShopServer private constructor(private val http: HttpServer, seedText: String) {
    val port: Int get() = http.address.port
    val baseUrl = "http://127.0.0.1:${http.address.port}"
    val shopBaseUrl = "$baseUrl/api/v4/"
    val analyticsBaseUrl = "$baseUrl/api/v1/"

    /** Shop state: users, carts, orders, favourites, addresses, ... (see ShopApi). */
    val shop = ShopApi(JsonParser.parseString(seedText.replace("{BASE}", baseUrl)).asJsonObject, baseUrl)

    /** What the analytics SDK sent: initialisations, initial logs, events, user identities. */
    val analytics = AnalyticsApi()

    /** Faults to steer the app's error paths: "METHOD path" under /api/v4/ (as "GET cart") answers once with that status. */
    val faults: MutableMap<String, Int> = java.util.concurrent.ConcurrentHashMap()

    /** Every request seen, as "METHOD /path?query", oldest first. */
    val requestLog: MutableList<String> = java.util.concurrent.CopyOnWriteArrayList()

    init {
        http.createContext("/") { ex -> serve(ex) }
        http.executor = Executors.newCachedThreadPool { r -> Thread(r, "shop-server").apply { isDaemon = true } }
        http.start()
    }

    fun stop() = http.stop(0)

    private fun serve(ex: HttpExchange) {
        val res = try {
            val path = ex.requestURI.rawPath
            val query = (ex.requestURI.rawQuery ?: "").split('&').filter { it.isNotEmpty() }.associate {
                decode(it.substringBefore('=')) to decode(it.substringAfter('=', ""))
            }
            requestLog.add(ex.requestMethod + " " + path + (ex.requestURI.rawQuery?.let { "?$it" } ?: ""))
            val body = ex.requestBody.readBytes()
            fun req(prefix: String) = Req(ex.requestMethod, path.removePrefix(prefix).trim('/').split('/').map { decode(it) },
                query, ex, body)
            when {
                path.startsWith("/api/v4/") -> {
                    faults.remove(ex.requestMethod + " " + path.removePrefix("/api/v4/").trim('/'))
                        ?.let { throw ApiError(it, "Injected fault $it") }
                    synchronized(shop) { shop.dispatch(req("/api/v4/")) }
                }
                path.startsWith("/api/v1/") -> synchronized(analytics) { analytics.dispatch(req("/api/v1/")) }
                // The web pages that config's aboutUs, privacyPolicy, ... links open in the app's WebView
                path.startsWith("/pages/") -> synchronized(shop) {
                    val page = shop.pages.getAsJsonObject(path.removePrefix("/pages/").trim('/')) ?: throw ApiError(404, "Not found")
                    val html = page.entrySet().joinToString("", "<html><body>", "</body></html>") { (k, v) ->
                        "<p class=\"$k\">${(if (v.isJsonPrimitive) v.asString else v.toString()).replace("<", "&lt;")}</p>"
                    }
                    Res(200, raw = html.toByteArray(), type = "text/html; charset=utf-8")
                }
                path.startsWith("/images/") || path.startsWith("/uploads/") ->
                    Res(200, raw = shop.uploads[path] ?: PIXEL, type = "image/png")
                else -> throw ApiError(404, "Not found")
            }
        } catch (e: ApiError) {
            errorRes(e.status, e.message, e.code)
        } catch (e: Exception) {
            e.printStackTrace()
            errorRes(500, "Server error: $e", 500)
        }
        val bytes = res.raw ?: res.body?.let { GSON.toJson(it).toByteArray(Charsets.UTF_8) }
        ex.responseHeaders.add("Content-Type", if (res.raw != null) res.type else "application/json; charset=utf-8")
        if (bytes == null || res.status == 204) {
            ex.sendResponseHeaders(res.status, -1)
        } else {
            ex.sendResponseHeaders(res.status, bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }
        ex.close()
    }

    companion object {
        val GSON = GsonBuilder().serializeNulls().create()!!

        /** A 1x1 PNG served for every seeded image URL. */
        val PIXEL: ByteArray = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="
        )

        private fun decode(s: String) = URLDecoder.decode(s.replace("+", "%2B"), "UTF-8")

        /** The error body: {"errors":[{"status","code","title","message","detail"}]}. */
        fun errorRes(status: Int, message: String, code: Int = status) = Res(status, JsonObject().apply {
            add("errors", com.google.gson.JsonArray().apply {
                add(JsonObject().apply {
                    addProperty("status", status.toString())
                    addProperty("code", code)
                    addProperty("title", message)
                    addProperty("message", message)
                    addProperty("detail", message)
                })
            })
        })

        /** seed.json: -Dshop.seed, else stubs/server/.../seed.json under the working dir or a parent. */
        fun seedFile(): File {
            System.getProperty("shop.seed")?.let { return File(it) }
            val rel = "stubs/server/com/seltevex/order/server/seed.json"
            var dir: File? = File(System.getProperty("user.dir")).absoluteFile
            while (dir != null) {
                File(dir, rel).takeIf { it.isFile }?.let { return it }
                dir = dir.parentFile
            }
            return File(rel)
        }

        /** Starts on 127.0.0.1; port 0 picks a free one. */
        @JvmStatic
        @JvmOverloads
        fun start(port: Int = 0, seed: File = seedFile()): ShopServer =
            ShopServer(HttpServer.create(InetSocketAddress("127.0.0.1", port), 0), seed.readText())

        /** Runs the server standalone: `main [port]`; prints its base URLs. */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = start(args.firstOrNull()?.toInt() ?: 8080)
            println("shop: ${server.shopBaseUrl}\nanalytics: ${server.analyticsBaseUrl}")
        }
    }
}
