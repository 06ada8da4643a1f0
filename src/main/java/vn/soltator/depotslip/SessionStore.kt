/*
 * Keeps a remember flag plus name and phone in the private depot_session preferences file.
 */
package vn.soltator.depotslip

import android.content.Context

class SessionStore(context: Context) {
    private val prefs = context.getSharedPreferences("depot_session", Context.MODE_PRIVATE)

    fun save(name: String, phone: String) {
        prefs.edit().putBoolean("remember", true).putString("name", name).putString("phone", phone).apply()
    }

    /**
     * Needs both the flag and a non-blank phone.
     */
    fun loggedIn(): Boolean = prefs.getBoolean("remember", false) && phone().isNotBlank()

    fun name(): String = prefs.getString("name", "") ?: ""

    fun phone(): String = prefs.getString("phone", "") ?: ""

    /**
     * Removes every key in the file, flag included.
     */
    fun clear() = prefs.edit().clear().apply()
}
