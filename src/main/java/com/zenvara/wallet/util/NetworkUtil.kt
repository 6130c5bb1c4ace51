/*
 * Checks once whether the active network has internet capability.
 */
package com.zenvara.wallet.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

object NetworkUtil {
    /** True when the active network reaches the internet. */
    fun checkNetwork(context: Context): Boolean {
        val manager = context.getSystemService(ConnectivityManager::class.java)!!
        // Returns false when there is no active network or it has no capabilities.
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork ?: return false)
        return capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
    }
}
