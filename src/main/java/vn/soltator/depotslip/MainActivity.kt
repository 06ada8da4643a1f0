/*
 * Shows the signed-in name and phone passed as intent extras and, on logout, clears the stored
 * session and returns to the login screen.
 */
package vn.soltator.depotslip

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.button.MaterialButton

class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // A missing extra shows as an empty line.
        findViewById<TextView>(R.id.accountLabel).text =
            "${intent.getStringExtra("name").orEmpty()}\n${intent.getStringExtra("phone").orEmpty()}"
        findViewById<MaterialButton>(R.id.logoutButton).setOnClickListener {
            // Cleared before the login screen starts, so that screen finds no remembered session
            // and stays open.
            SessionStore(this).clear()
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
        }
    }
}
