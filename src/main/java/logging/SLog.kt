package logging

import android.content.Context
import android.util.Log

/** The eKYC screen's logger. */
class SLog(context: Context) {
    fun debug(tag: String, message: String) {
        Log.d(tag, message)
    }
}
