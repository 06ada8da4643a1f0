// Stand-in for the auth server, a sign-in service that can't be had here; accounts come from accounts.txt.
package authstub

import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.nio.ByteBuffer
import java.util.UUID
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

fun main(args: Array<String>) {
    startAuthServer(args.getOrElse(0) { "8080" }.toInt(), "stubs/authstub/accounts.txt")
}

/** RFC 6238: HMAC-SHA1 of the 30-second step under the base32 key, cut to six digits. */
fun totp(base32: String, step: Long): String {
    val bits = base32.map { "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567".indexOf(it).toString(2).padStart(5, '0') }.joinToString("")
    val key = bits.chunked(8).filter { it.length == 8 }.map { it.toInt(2).toByte() }.toByteArray()
    val h = Mac.getInstance("HmacSHA1").apply { init(SecretKeySpec(key, "HmacSHA1")) }
        .doFinal(ByteBuffer.allocate(8).putLong(step).array())
    return "%06d".format((ByteBuffer.wrap(h, h[19].toInt() and 15, 4).int and 0x7fffffff) % 1000000)
}

/** Form fields in; JSON out, or 401 with {"message"} when a step refuses. */
fun startAuthServer(port: Int, accountsFile: String): HttpServer {
    val accounts = File(accountsFile).readLines().map { it.split(",") }.associateBy { it[0] } // phone, password, name[, key]
    val challenges = mutableMapOf<String, String>() // token -> phone
    val setUp = mutableSetOf<String>() // keyed accounts that gave a good code
    val user = { acc: List<String> -> """{"name":"${acc[2]}","phone":"${acc[0]}"}""" }
    fun login(q: Map<String, String>): String {
        val acc = accounts[q["phone"]]?.takeIf { it[1] == q["password"] } ?: error("Sai số điện thoại hoặc mật khẩu.")
        if (acc.size < 4) return user(acc)
        val token = UUID.randomUUID().toString().also { challenges[it] = acc[0] }
        return """{"challenge_token":"$token"""" + (if (acc[0] in setUp) "" else ""","manual_key":"${acc[3]}"""") + "}"
    }
    fun otp(q: Map<String, String>): String {
        val acc = accounts[challenges[q["challenge_token"]]] ?: error("Phiên xác thực không hợp lệ, vui lòng đăng nhập lại.")
        val now = System.currentTimeMillis() / 30000 // one step either side for clock drift
        if ((now - 1..now + 1).none { totp(acc[3], it) == q["code"] }) error("Mã xác thực không đúng.")
        challenges.remove(q["challenge_token"])
        setUp += acc[0]
        return user(acc)
    }
    return HttpServer.create(InetSocketAddress("localhost", port), 0).apply {
        for ((path, step) in listOf("/login" to ::login, "/otp" to ::otp)) createContext(path) { e ->
            val q = e.requestBody.readBytes().decodeToString().split("&")
                .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
            val (status, body) = try {
                200 to step(q)
            } catch (x: IllegalStateException) {
                401 to """{"message":"${x.message}"}"""
            }
            val bytes = body.toByteArray()
            e.sendResponseHeaders(status, bytes.size.toLong())
            e.responseBody.use { it.write(bytes) }
        }
        start()
    }
}
