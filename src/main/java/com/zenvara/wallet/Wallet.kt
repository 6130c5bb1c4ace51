package com.zenvara.wallet

import com.zenvara.wallet.model.config.BiometricConfig
import kotlinx.coroutines.flow.MutableStateFlow

/** The wallet SDK's settings and the holder's documents, set by the app. */
object Wallet {
    /** Whether sharing data needs a biometric prompt first; off by default. */
    val biometricConfig = MutableStateFlow(BiometricConfig())

    /** The wallet backend's base URL, e.g. "https://wallet.example/api"; online sharing is off while null. */
    @Volatile
    var backendBaseUrl: String? = null

    /** Claim values of the holder's documents: docType to claim key to value. */
    val documents: MutableMap<String, Map<String, String>> = mutableMapOf()
}
