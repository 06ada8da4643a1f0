/*
 * Drives a two-step sign-in. A remembered session skips straight to MainActivity. Otherwise the
 * phone and password go to AuthClient.begin on a background thread, and a reply carrying
 * challenge_token swaps the password group for a six-digit code group whose entry goes to
 * AuthClient.finish with that token. Both paths end in finishLogin, which saves or clears the
 * SessionStore by the remember box and opens MainActivity. Network calls run on one worker thread
 * and each view change is posted back with runOnUiThread.
 */
package vn.soltator.depotslip

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.button.MaterialButton
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.textfield.TextInputEditText
import java.util.concurrent.Executors
import org.json.JSONObject

class LoginActivity : AppCompatActivity() {
    /**
     * A single worker thread runs calls one after another in submission order; onDestroy shuts it
     * down.
     */
    private val io = Executors.newSingleThreadExecutor()
    /**
     * Set from the begin reply and read when the code is confirmed; the back button empties it.
     */
    private var challengeToken = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val saved = SessionStore(this)
        // Returning here skips setContentView, so none of the views below are set up for a
        // remembered session.
        if (saved.loggedIn()) return openMain(saved.name(), saved.phone())
        setContentView(R.layout.activity_login)
        val phone = findViewById<TextInputEditText>(R.id.phoneInput)
        val password = findViewById<TextInputEditText>(R.id.passwordInput)
        val otp = findViewById<TextInputEditText>(R.id.otpInput)
        val remember = findViewById<MaterialCheckBox>(R.id.rememberCheck)
        val loginButton = findViewById<MaterialButton>(R.id.loginButton)
        val confirmButton = findViewById<MaterialButton>(R.id.otpButton)
        val backButton = findViewById<MaterialButton>(R.id.backButton)
        val passwordGroup = findViewById<LinearLayout>(R.id.passwordGroup)
        val otpGroup = findViewById<LinearLayout>(R.id.otpGroup)
        val error = findViewById<TextView>(R.id.loginError)
        val otpHint = findViewById<TextView>(R.id.otpHint)

        loginButton.setOnClickListener {
            val phoneValue = phone.text?.toString()?.trim().orEmpty()
            val passwordValue = password.text?.toString().orEmpty()
            if (phoneValue.isBlank() || passwordValue.isBlank()) {
                error.text = "Nhập số điện thoại và mật khẩu."
                error.visibility = View.VISIBLE
                return@setOnClickListener
            }
            error.visibility = View.GONE
            // Stays disabled until the reply arrives, so repeated taps cannot queue extra begin
            // calls.
            loginButton.isEnabled = false
            loginButton.text = "Đang đăng nhập..."
            io.execute {
                try {
                    val result = AuthClient.begin(phoneValue, passwordValue)
                    runOnUiThread {
                        loginButton.isEnabled = true
                        loginButton.text = "Đăng nhập"
                        // A reply without challenge_token is treated as the user object itself and
                        // finishes the login with no code step.
                        if (result.has("challenge_token")) {
                            challengeToken = result.optString("challenge_token")
                            // The manual key is added to the hint only when it is non-blank after
                            // trimming.
                            val manualKey = result.optString("manual_key").trim()
                            otpHint.text = if (manualKey.isBlank()) {
                                "Nhập 6 số trong ứng dụng Authenticator."
                            } else {
                                "Nhập 6 số trong ứng dụng Authenticator. Khóa thiết lập: $manualKey"
                            }
                            passwordGroup.visibility = View.GONE
                            otpGroup.visibility = View.VISIBLE
                        } else finishLogin(result, remember.isChecked)
                    }
                } catch (e: Exception) {
                    runOnUiThread {
                        loginButton.isEnabled = true
                        loginButton.text = "Đăng nhập"
                        // Falls back to a fixed message when the exception carries none.
                        error.text = e.message ?: "Không đăng nhập được."
                        error.visibility = View.VISIBLE
                    }
                }
            }
        }

        confirmButton.setOnClickListener {
            val code = otp.text?.toString()?.trim().orEmpty()
            // Whole-string match, so exactly six digits pass: "123456" is accepted, while "12345"
            // or "12 3456" is rejected.
            if (!Regex("\\d{6}").matches(code)) {
                error.text = "Vui lòng nhập đủ 6 chữ số."
                error.visibility = View.VISIBLE
                return@setOnClickListener
            }
            error.visibility = View.GONE
            confirmButton.isEnabled = false
            io.execute {
                try {
                    // Sends whatever challengeToken holds when the task runs, which is empty after
                    // Back.
                    val user = AuthClient.finish(challengeToken, code)
                    runOnUiThread {
                        confirmButton.isEnabled = true
                        finishLogin(user, remember.isChecked)
                    }
                } catch (e: Exception) {
                    runOnUiThread {
                        confirmButton.isEnabled = true
                        error.text = e.message ?: "Mã xác thực không đúng."
                        error.visibility = View.VISIBLE
                    }
                }
            }
        }

        backButton.setOnClickListener {
            // With the token dropped, a code can only be checked again after a fresh begin call.
            challengeToken = ""
            otpGroup.visibility = View.GONE
            passwordGroup.visibility = View.VISIBLE
            error.visibility = View.GONE
        }
    }

    override fun onDestroy() {
        // Stops new tasks from being accepted; tasks already submitted still run.
        io.shutdown()
        super.onDestroy()
    }

    private fun finishLogin(user: JSONObject, rememberSession: Boolean) {
        val name = AuthClient.displayName(user)
        val phone = AuthClient.phoneOf(user)
        // Leaving the box unchecked clears any stored session, so the next launch shows the form
        // again.
        if (rememberSession) SessionStore(this).save(name, phone)
        else SessionStore(this).clear()
        openMain(name, phone)
    }

    private fun openMain(name: String, phone: String) {
        startActivity(Intent(this, MainActivity::class.java).putExtra("name", name).putExtra("phone", phone))
        // finish removes this screen from the back stack, so Back from MainActivity does not
        // return to sign-in.
        finish()
    }
}
