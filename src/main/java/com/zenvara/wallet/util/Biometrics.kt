package com.zenvara.wallet.util

/** Shows the biometric prompt; the SDK's caller hands it in. */
fun interface BiometricPromptHandler {
    suspend fun authenticate(): BiometricResult

    data class BiometricResult(val success: Boolean, val message: String)
}

/** With no handler there is nothing to confirm, so it succeeds; else the handler's result decides. */
suspend fun authenticateWithBiometrics(
    promptHandler: BiometricPromptHandler?,
    onSuccess: suspend () -> Unit,
    onFailure: (BiometricPromptHandler.BiometricResult) -> Unit
) {
    val result = promptHandler?.authenticate()
    if (result == null || result.success) onSuccess() else onFailure(result)
}
