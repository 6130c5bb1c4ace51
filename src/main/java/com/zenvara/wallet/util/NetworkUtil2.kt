/*
 * Tracks network availability as a StateFlow. Registering seeds it with a one-time check, and the
 * default-network callback then sets it on onAvailable and onLost.
 */
package com.zenvara.wallet.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/** Follows whether a network is available, from the state at registration on. */
class NetworkUtil2(private val context: Context) {
    private val manager = context.getSystemService(ConnectivityManager::class.java)!!
    private val state = MutableStateFlow(false)
    val hasNetwork: StateFlow<Boolean> = state.asStateFlow()

    private val callback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            state.value = true
        }

        override fun onLost(network: Network) {
            state.value = false
        }
    }
    private var registered = false

    fun registerNetworkCallback() {
        // Unregistering first lets this be called again without registering the same callback
        // twice, which the platform rejects.
        unregisterNetworkCallback()
        state.value = NetworkUtil.checkNetwork(context)
        manager.registerDefaultNetworkCallback(callback)
        registered = true
    }

    fun unregisterNetworkCallback() {
        // The flag avoids unregistering a callback that was never registered. The state keeps its
        // last value afterwards.
        if (registered) manager.unregisterNetworkCallback(callback)
        registered = false
    }
}
