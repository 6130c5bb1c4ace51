package util

import android.content.Context
import android.util.Log

/** The face-verification screen's logger. */
class SLog(context: Context) {
    fun d(tag: String, message: String) {
        Log.d(tag, message)
    }

    fun log(tag: String, message: String) {
        Log.i(tag, message)
    }
}
