/*
 * Posts form fields to the auth server and parses the reply as JSON, blocking the calling thread:
 * begin sends to /login, finish sends to /otp, and the two readers pick fields from a returned
 * user object.
 */
package vn.soltator.depotslip

import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import org.json.JSONObject

/** Blocking calls to the auth server at the system property "depotslip.auth" (default http://localhost:8080). */
object AuthClient {
    fun begin(phone: String, password: String) = post("/login", "phone" to phone, "password" to password)

    fun finish(challengeToken: String, code: String) = post("/otp", "challenge_token" to challengeToken, "code" to code)

    /**
     * optString gives an empty string when the key is missing, so the UI never gets null.
     */
    fun displayName(user: JSONObject): String = user.optString("name")

    fun phoneOf(user: JSONObject): String = user.optString("phone")

    // A refusal throws with the server's message, if any.
    private fun post(path: String, vararg fields: Pair<String, String>): JSONObject {
        // The property is read on every call, so changing it between calls takes effect at once.
        val conn = URL((System.getProperty("depotslip.auth") ?: "http://localhost:8080") + path).openConnection() as HttpURLConnection
        conn.doOutput = true
        conn.outputStream.use { out ->
            out.write(fields.joinToString("&") { (k, v) -> k + "=" + URLEncoder.encode(v, "UTF-8") }.toByteArray())
        }
        if (conn.responseCode < 400) return JSONObject(conn.inputStream.reader().readText())
        // A missing error body, a non-JSON body, or an absent or blank message all become null, so
        // the Exception then has no message.
        throw Exception(runCatching { JSONObject(conn.errorStream.reader().readText()).getString("message") }.getOrNull()?.ifBlank { null })
    }
}
