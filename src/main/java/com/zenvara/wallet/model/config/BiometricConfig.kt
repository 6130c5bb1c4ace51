/*
 * Holds whether sharing data needs biometrics; it is off by default.
 */
package com.zenvara.wallet.model.config

data class BiometricConfig(val shareData: Boolean = false)
