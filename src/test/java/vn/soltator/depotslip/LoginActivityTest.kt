/*
 * Drives LoginActivity and MainActivity under Robolectric against the stub auth server, reached
 * through the depotslip.auth property. Each step fills fields and clicks, then pumps the main
 * looper until the clicked view is enabled again or the activity finishes, and then checks texts,
 * visibility and the started intent. Account 0901234567 signs in with a password alone, and
 * 0912345678 also needs a six-digit code.
 */
package vn.soltator.depotslip

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import authstub.startAuthServer
import authstub.totp
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    /**
     * Port 0 lets the system pick a free port. JUnit builds a new instance for each test, so each
     * test gets a fresh server with no accounts marked as set up.
     */
    private val server = startAuthServer(0, "stubs/authstub/accounts.txt")
        .also { System.setProperty("depotslip.auth", "http://localhost:${it.address.port}") }

    @After fun stopServer() = server.stop(0)

    private fun launch() = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    private fun Activity.submit(button: Int, vararg fields: Pair<Int, String>) = apply {
        for ((id, value) in fields) findViewById<TextView>(id).text = value
        findViewById<View>(button).performClick()
        val end = System.currentTimeMillis() + 10_000
        // This relies on the click disabling the button while a request runs. A view that stays
        // enabled, like the checkbox, returns at once.
        while (!isFinishing && !findViewById<View>(button).isEnabled) {
            // Fails after ten seconds instead of hanging.
            assertTrue(System.currentTimeMillis() < end)
            Thread.sleep(10)
            // Runs main-looper tasks that were posted, so a result from a background request
            // reaches the views.
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /**
     * The defaults are the password-only account.
     */
    private fun Activity.login(phone: String = "0901234567", password: String = "kho123") =
        submit(R.id.loginButton, R.id.phoneInput to phone, R.id.passwordInput to password)

    private fun assertOpensMain(from: Activity, name: String = "Nguyễn Văn An", phone: String = "0901234567") {
        val next = shadowOf(from).nextStartedActivity
        assertTrue(from.isFinishing && next.component!!.className == MainActivity::class.java.name)
        assertEquals(name to phone, next.getStringExtra("name") to next.getStringExtra("phone"))
    }

    @Test fun passwordLoginOpensMain() = assertOpensMain(launch().login())

    @Test fun emptyFieldsSendNothing() {
        val a = launch().login(password = "")
        assertTrue(a.shown(R.id.loginError))
        assertEquals("Nhập số điện thoại và mật khẩu.", a.text(R.id.loginError))
    }

    @Test fun wrongPasswordShowsServerMessage() {
        val a = launch().login(password = "sai")
        assertEquals("Sai số điện thoại hoặc mật khẩu.", a.text(R.id.loginError))
        assertEquals("Đăng nhập", a.text(R.id.loginButton))
        // An HTML 404 has no message: the fallback shows.
        System.setProperty("depotslip.auth", System.getProperty("depotslip.auth") + "/none")
        assertEquals("Không đăng nhập được.", launch().login().text(R.id.loginError))
    }

    @Test fun secondFactorChecksTheCode() {
        // Must be the key stored for 0912345678, since both the hint and the codes depend on it.
        val key = "JBSWY3DPEHPK3PXP"
        val a = launch().login("0912345678", "kho456")
        assertTrue(a.shown(R.id.otpGroup) && !a.shown(R.id.passwordGroup))
        assertTrue(a.text(R.id.otpHint).endsWith("Khóa thiết lập: $key"))
        // One code is too short and the other has a space. Both get the same length message.
        for (bad in listOf("12345", "12 3456")) {
            assertEquals("Vui lòng nhập đủ 6 chữ số.", a.submit(R.id.otpButton, R.id.otpInput to bad).text(R.id.loginError))
        }
        val now = System.currentTimeMillis() / 30000
        // These are the codes the stub accepts: the previous, current and next 30-second steps.
        val valid = (now - 1..now + 1).map { totp(key, it) }
        // Three valid codes can rule out at most three of the four candidates, so first always
        // finds one that is wrong.
        a.submit(R.id.otpButton, R.id.otpInput to listOf("000000", "111111", "222222", "333333").first { it !in valid })
        assertEquals("Mã xác thực không đúng.", a.text(R.id.loginError))
        assertOpensMain(a.submit(R.id.otpButton, R.id.otpInput to totp(key, now)), "Trần Thị Bình", "0912345678")
        // Once set up, no key is sent, and the hint has none.
        assertEquals("Nhập 6 số trong ứng dụng Authenticator.", launch().login("0912345678", "kho456").text(R.id.otpHint))
    }

    @Test fun backLeavesTheOtpStep() {
        // The code submit has no fields, so it sends an empty code. Back must then also hide the
        // error it left.
        val a = launch().login("0912345678", "kho456").submit(R.id.otpButton).submit(R.id.backButton)
        assertTrue(a.shown(R.id.passwordGroup) && !a.shown(R.id.otpGroup) && !a.shown(R.id.loginError))
    }

    @Test fun rememberDecidesTheNextLaunch() {
        // Both start before any login, so neither saw a session when created.
        val (first, second) = launch() to launch()
        // Checks remember, since it starts unchecked, and then logs in.
        first.submit(R.id.rememberCheck).login()
        assertOpensMain(launch())
        // Logging in later without remember clears the remembered session.
        second.login()
        assertFalse(launch().isFinishing)
        // The flag alone, with no stored phone, is no session.
        SessionStore(first).save("An", "")
        assertFalse(launch().isFinishing)
    }

    @Test fun mainShowsAccountAndLogsOut() {
        val login = launch().submit(R.id.rememberCheck).login()
        // Built from the intent the login started, so the extras are the real ones.
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(login).nextStartedActivity).setup().get()
        assertEquals("Nguyễn Văn An\n0901234567", main.text(R.id.accountLabel))
        main.submit(R.id.logoutButton)
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        assertFalse(launch().isFinishing)
    }
}
