package data

import android.content.Context
import android.content.SharedPreferences

class SharedPrefsHelper(private val sharedPreferences: SharedPreferences, context: Context) {
    /** True while a user is signed in. */
    fun isLoggedIn(): Boolean = sharedPreferences.getBoolean("isLoggedIn", false)
}
