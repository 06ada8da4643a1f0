// Stand-in for AppCompat's AppCompatActivity: a plain Activity.
package androidx.appcompat.app

/**
 * Any theme works here, whereas AppCompat's class throws without an AppCompat theme.
 */
open class AppCompatActivity : android.app.Activity()
