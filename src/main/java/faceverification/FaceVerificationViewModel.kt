/*
 * Holds the face-verification screen's state as Compose mutable states: ids, a token, flags for
 * the account flow in progress, and step counters. Whether a user is signed in comes from shared
 * preferences.
 */
package faceverification

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import data.SharedPrefsHelper
import util.SLog

class FaceVerificationViewModel(
    context: Context,
    private val prefsHelper: SharedPrefsHelper,
    val logger: SLog
) : ViewModel() {
    val journeyId = mutableStateOf("")
    val username = mutableStateOf("")
    val isRegister = mutableStateOf(false)
    val sessionId = mutableStateOf("")
    /**
     * Kept as a separate state rather than derived from sessionId, so the two are set
     * independently.
     */
    val hasSessionId = mutableStateOf(false)
    val token = mutableStateOf("")
    val isDeepLinkLogin = mutableStateOf(false)
    val clientId = mutableStateOf("")
    val isChangePassword = mutableStateOf(false)
    val isForgotPassword = mutableStateOf(false)
    val isResumeRegister = mutableStateOf(false)
    val isPinSetup = mutableStateOf(false)
    val currentStep = mutableStateOf(1)
    val totalSteps = mutableStateOf(2)
    val isUpdatePin = mutableStateOf(false)
    val isAddPin = mutableStateOf(false)
    val isChangeEmailMobile = mutableStateOf(false)
    val isRequestTokenPin = mutableStateOf(false)
    val isVerificationCompleted = mutableStateOf(false)

    /**
     * Returns the token state's current value, which is empty until it is set.
     */
    fun getJalleLorToken(): String = token.value

    /** True when no user is signed in. */
    fun isLogout(): Boolean = !prefsHelper.isLoggedIn()
}
