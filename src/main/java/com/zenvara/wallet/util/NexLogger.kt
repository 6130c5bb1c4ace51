package com.zenvara.wallet.util

import android.util.Log

/** The wallet SDK's log; each line carries its event or error code. */
object NexLogger {
    fun i(tag: String, message: String, code: String) {
        Log.i(tag, "[$code] $message")
    }

    fun w(tag: String, message: String, code: String, error: Throwable? = null) {
        Log.w(tag, "[$code] $message", error)
    }

    fun e(tag: String, message: String, code: String, error: Throwable? = null) {
        Log.e(tag, "[$code] $message", error)
    }
}
