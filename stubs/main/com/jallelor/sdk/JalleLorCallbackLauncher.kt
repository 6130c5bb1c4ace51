/*
 * Stand-in for the face-verification SDK's launcher. No camera or liveness check runs: a launch
 * with a non-blank token succeeds and a blank one fails, reported on the main thread to the
 * launch's listener.
 */
package com.jallelor.sdk

import android.content.Context
import android.os.Handler
import android.os.Looper

class JalleLorCallbackLauncher {
    /** Receives the outcome of a verification. */
    interface Listener {
        fun onSuccess()
        fun onFailure(reason: String)
    }

    /** The listener the host screen registered, or null once it cleared it. */
    val listener: Listener?
        get() = registered
    private var registered: Listener? = null

    fun setListener(listener: Listener?) {
        registered = listener
    }

    fun launch(context: Context, token: String, options: JalleLor.Options, listener: Listener) {
        Handler(Looper.getMainLooper()).post {
            if (token.isNotBlank()) listener.onSuccess() else listener.onFailure("No verification token")
        }
    }
}
