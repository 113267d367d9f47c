// 公司 HTTPS 服务端（各主机名的 8080 端口）的替身：数据来自同目录的 data.json，app 调用的每个接口都按数据真实处理；
// 证书是同目录 tls.p12 里给这些主机名自签的一张（surefire 把它设成 JVM 的 trustStore）
package backend

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLConnection
import java.net.URLDecoder
import java.security.KeyStore
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.UUID
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

/**
 * Answers `{"code":..,"msg":..,"data":..}` on 127.0.0.1. Each [start] reads [dataFile] afresh; read
 * marks, deletions, closed reminders and uploaded files stay in memory for this instance only.
 * Requests are handled one at a time on the server's own thread.
 */
class BackendServer(private val dataFile: File = File("stubs/backend/data.json")) {
    private val gson = GsonBuilder().disableHtmlEscaping().create()
    private var server: HttpServer? = null
    private lateinit var data: JsonObject
    private var files = HashMap<String, ByteArray>()
    // 每个用户已计入未读数的消息
    private var counted = HashMap<String, MutableSet<String>>()

    fun start(port: Int = 8080) {
        data = gson.fromJson(dataFile.readText(), JsonObject::class.java)
        files = HashMap()
        counted = HashMap()
        data.getAsJsonObject("files").entrySet().forEach { files[it.key] = Base64.getDecoder().decode(it.value.asString) }
        val http = HttpsServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        http.httpsConfigurator = HttpsConfigurator(tls())
        http.createContext("/") { handle(it) }
        http.start()
        server = http
    }

    fun stop() {
        server?.stop(0)
    }

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path
        val body = ex.requestBody.readBytes()
        if (path.startsWith("/file/")) {
            val file = files[path.removePrefix("/file/")]
            if (file == null) send(ex, 404, "text/plain", "no such file".toByteArray())
            else send(ex, 200, URLConnection.guessContentTypeFromName(path) ?: "application/octet-stream", file)
            return
        }
        val answer = try {
            answer(path, ex.requestHeaders.getFirst("Content-Type") ?: "", body, ex.requestHeaders.getFirst("bst-app-token"))
        } catch (e: Exception) {
            reply(500, e.toString())
        }
        send(ex, 200, "application/json; charset=utf-8", answer)
    }

    private fun answer(path: String, type: String, body: ByteArray, token: String?): ByteArray {
        val p = params(type, body)
        val user = list("users").find { it["token"].asString == token }
        val info = user?.getAsJsonObject("userInfo")
        // 没带 token 是未登录；带了却对不上用户就是登录失效
        val guest = token.isNullOrEmpty()
        fun needUser(block: (JsonObject) -> ByteArray) = if (info == null) reply(401, "登录已失效，请重新登录") else block(info)
        fun messages(of: JsonObject): JsonArray =
            data.getAsJsonObject("messages").getAsJsonArray(of["userId"].asString) ?: JsonArray()

        if (path.startsWith("/erp/arrange/")) return needUser { erp("arrange", path.substringAfterLast('/')) }
        if (path.startsWith("/erp/displan/detail/all/")) return needUser { erp("displan", path.substringAfterLast('/')) }
        return when (path) {
            "/api/user/checkUser" -> needUser { reply(200, "成功", user) }
            "/api/msg/findMyMsgList" -> needUser { me ->
                val msgType = p["msgType"]
                val mine = messages(me).map { it.asJsonObject }
                reply(200, "成功", newest(mine.filter { msgType.isNullOrEmpty() || it["msgType"].asString == msgType }, p))
            }
            "/api/msg/findMsgInfo" -> needUser { me ->
                val msg = messages(me).map { it.asJsonObject }.find { it["msgId"].asString == p["msgId"] }
                if (msg == null) reply(500, "消息不存在") else reply(200, "成功", msg.apply { addProperty("isRead", "1") })
            }
            "/api/msg/deleteMsgInfo" -> needUser { me ->
                val msg = messages(me).find { it.asJsonObject["msgId"].asString == p["msgId"] }
                if (msg == null) reply(500, "消息不存在") else {
                    messages(me).remove(msg)
                    reply(200, "删除成功")
                }
            }
            "/api/msg/findMsgNoReadCount" -> if (guest) reply(200, "成功", 0) else needUser { me ->
                val seen = counted.getOrPut(me["userId"].asString) { HashSet() }
                // add 只对没数过的消息返回 true，所以每条未读消息只计一次
                reply(200, "成功", messages(me).count { it.asJsonObject["isRead"].asString != "1" && seen.add(it.asJsonObject["msgId"].asString) })
            }
            "/api/article/getArticleList" -> reply(200, "成功", newest(list("articles"), p))
            "/api/lostFound/getLostList" -> reply(200, "成功", newest(list("lostItems"), p))
            "/api/ad/getAdList" -> reply(200, "成功", list("ads").filter { p["city"].isNullOrEmpty() || it["city"].asString == p["city"] })
            "/api/affiche/getAfficheList" -> reply(200, "成功", list("affiches").sortedByDescending { it["createDate"].asLong })
            "/api/auth/getMyAuthList" -> if (guest) reply(200, "成功", auths("GUEST")) else needUser { reply(200, "成功", auths(it["userType"].asString)) }
            "/api/appVersion/getLastVersion" -> reply(200, "成功", data["appVersion"])
            "/api/file/uploadFile" -> {
                val part = fileParts(type, body).firstOrNull() ?: return reply(500, "没有收到文件")
                val id = UUID.randomUUID().toString().replace("-", "")
                val name = if (part.first.contains('.')) "$id.${part.first.substringAfterLast('.')}" else id
                files[name] = part.second
                reply(200, "上传成功", JsonObject().apply {
                    addProperty("resourceId", id)
                    addProperty("visitUrl", "https://upload.example:8080/file/$name")
                })
            }
            "/api/hbty/findMyHbtyInfo" -> needUser { reply(200, "成功", data.getAsJsonObject("hbty")[it["userId"].asString]) }
            "/api/hbty/closeHbty" -> needUser {
                val hbty = data.getAsJsonObject("hbty")
                val hbtyId = hbty[it["userId"].asString]?.asJsonObject?.get("hbtyId")?.asString
                if (hbtyId == null || hbtyId != p["hbtyId"]) reply(500, "提醒不存在") else {
                    hbty.remove(it["userId"].asString)
                    reply(200, "成功")
                }
            }
            else -> reply(404, "接口不存在：$path")
        }
    }

    private fun list(name: String) = data.getAsJsonArray(name).map { it.asJsonObject }

    /** createDate 早于 queryTime 的记录，新的在前，至多 num 条 */
    private fun newest(records: List<JsonObject>, p: Map<String, String>): List<JsonObject> {
        val before = p["queryTime"]?.toLong() ?: Long.MAX_VALUE
        return records.filter { it["createDate"].asLong < before }
            .sortedByDescending { it["createDate"].asLong }
            .take(p["num"]?.toInt() ?: Int.MAX_VALUE)
    }

    private fun auths(userType: String): List<JsonElement> {
        val ids = data.getAsJsonObject("authTypes").getAsJsonArray(userType)?.map { it.asString } ?: emptyList()
        return data.getAsJsonArray("auths").filter { it.asJsonObject["authId"].asString in ids }
    }

    /** 卡号当天的派班/排班：数据文件只写时刻，日期填今天 */
    private fun erp(kind: String, cardId: String): ByteArray {
        val today = SimpleDateFormat("yyyy-MM-dd").format(Date())
        val rows = JsonArray()
        data.getAsJsonObject(kind).getAsJsonArray(cardId)?.forEach { row ->
            rows.add(row.asJsonObject.deepCopy().apply {
                if (kind == "arrange") addProperty("日期", today) else addProperty("开始时间", "$today ${get("开始时间").asString}")
            })
        }
        return reply(200, "成功", JsonObject().apply { add("list", rows) })
    }

    private fun params(type: String, body: ByteArray): Map<String, String> {
        val text = String(body, Charsets.UTF_8)
        return when {
            type.startsWith("application/json") -> gson.fromJson(text, JsonObject::class.java).entrySet()
                .associate { it.key to if (it.value.isJsonPrimitive) it.value.asString else it.value.toString() }
            type.startsWith("application/x-www-form-urlencoded") -> text.split("&").filter { it.isNotEmpty() }.associate {
                URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("=", ""), "UTF-8")
            }
            else -> emptyMap()
        }
    }

    /** multipart 请求里名为 file 的各部分：(文件名, 内容)；ISO-8859-1 让字节原样进出字符串 */
    private fun fileParts(type: String, body: ByteArray): List<Pair<String, ByteArray>> {
        val boundary = "--" + type.substringAfter("boundary=").trim('"')
        return String(body, Charsets.ISO_8859_1).split(boundary)
            .filter { it.substringBefore("\r\n\r\n").contains("form-data; name=\"file\"") }
            .map { part ->
                val name = part.substringBefore("\r\n\r\n").substringAfter("filename=\"").substringBefore('"')
                String(name.toByteArray(Charsets.ISO_8859_1), Charsets.UTF_8) to
                    part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
            }
    }

    private fun reply(code: Int, msg: String, result: Any? = null): ByteArray = gson.toJson(JsonObject().apply {
        addProperty("code", code)
        addProperty("msg", msg)
        add("data", gson.toJsonTree(result))
    }).toByteArray(Charsets.UTF_8)

    private fun send(ex: HttpExchange, status: Int, type: String, bytes: ByteArray) {
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    companion object {
        /** 用 stubs/backend/tls.p12 的证书应答 TLS */
        fun tls(): SSLContext {
            val password = "changeit".toCharArray()
            val keys = KeyStore.getInstance("PKCS12").apply { File("stubs/backend/tls.p12").inputStream().use { load(it, password) } }
            val factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(keys, password) }
            return SSLContext.getInstance("TLS").apply { init(factory.keyManagers, null, null) }
        }
    }
}
