/*
 * Screen that copies its launch extras into a FaceVerificationViewModel, logs them with
 * credentials masked, and starts face verification through a JalleLor callback launcher. onCreate
 * must run first: it builds the shared preferences, logger and ViewModel that
 * startFaceVerification and onDestroy read through lateinit fields, then attaches callbackListener
 * to the launcher. onDestroy detaches it again. Only when the activity is finishing after a logout
 * with verification unfinished does it store a fresh encrypted random UUID under app_uuid.
 */
package my.gov.norlenix.spass.ekyc.bio

import android.content.SharedPreferences
import android.os.Bundle

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.edit
import androidx.lifecycle.ViewModelProvider

import com.jallelor.sdk.JalleLor
import com.jallelor.sdk.JalleLorCallbackLauncher

import data.SharedPrefsHelper

import faceverification.FaceVerificationViewModel
import faceverification.FaceVerificationViewModelFactory
import faceverification.IProovResultListener

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

import okhttp3.MultipartBody

import util.CryptoHelper
import util.SLog
import util.bodyToString

import java.util.UUID

class FaceVerificationActivity : ComponentActivity() {
    lateinit var faceVerificationViewModel: FaceVerificationViewModel
    lateinit var sharedPreferences: SharedPreferences
    val callbackLauncher = JalleLorCallbackLauncher()

    /**
     * Built at construction with this activity; the same instance is attached in onCreate and
     * handed to each launch.
     */
    val callbackListener =  IProovResultListener(this)

    init {
        // Registered in init because result callers must be registered before the activity starts;
        // any result other than RESULT_OK cancels and closes this screen.
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode != RESULT_OK) {
                setResult(RESULT_CANCELED)
                finish()
            }
        }
    }
    /**
     * SupervisorJob keeps one failed launch from cancelling the scope for later ones.
     */
    val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    val jalleLorOptions = JalleLor.Options()

    fun startFaceVerification() {
        // The token is read on the calling thread, before the launch moves to the IO dispatcher,
        // and needs onCreate to have set the ViewModel.
        val token = faceVerificationViewModel.getJalleLorToken()
        scope.launch(Dispatchers.IO) {
            callbackLauncher.launch(
                this@FaceVerificationActivity,
                token,
                jalleLorOptions,
                callbackListener
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        sharedPreferences = getSharedPreferences("prefs", MODE_PRIVATE)
        val prefsHelper = SharedPrefsHelper(sharedPreferences, this)
        val logger = SLog(this)
        faceVerificationViewModel = ViewModelProvider(
            this, FaceVerificationViewModelFactory(
                applicationContext, prefsHelper, logger
            )
        )[FaceVerificationViewModel::class.java]
        // toString on a missing extra yields the text "null", not an empty string, and that is
        // what the ViewModel and the log receive.
        val journeyId = intent.getStringExtra("journeyId").toString()
        faceVerificationViewModel.journeyId.value = journeyId
        faceVerificationViewModel.logger.d("updateJourneyId", "journeyId: $journeyId")

        // Same rule here: a missing username is stored as "null".
        val username = intent.getStringExtra("username").toString()
        faceVerificationViewModel.username.value = username

        val isRegister = intent.getBooleanExtra("isRegister", false)
        faceVerificationViewModel.isRegister.value = isRegister

        // An empty or absent sessionId leaves both sessionId and hasSessionId untouched.
        intent.getStringExtra("sessionId")?.let {
            if (it.isNotEmpty()) {
                faceVerificationViewModel.sessionId.value = it
                faceVerificationViewModel.hasSessionId.value = true
            }
        }

        intent.getStringExtra("token")?.let {
            if (it.isNotEmpty()) {
                faceVerificationViewModel.token.value = it
            }
        }

        intent.getBooleanExtra("isDeepLinkLogin", false).let {
            faceVerificationViewModel.isDeepLinkLogin.value = it
        }

        intent.getStringExtra("clientId")?.let {
            if (it.isNotEmpty()) {
                faceVerificationViewModel.clientId.value = it
            }
        }

        intent.getBooleanExtra("isChangePassword", false).let {
            faceVerificationViewModel.isChangePassword.value = it
        }

        intent.getBooleanExtra("isForgotPassword", false).let {
            faceVerificationViewModel.isForgotPassword.value = it
        }

        intent.getBooleanExtra("isResumeRegister", false).let {
            faceVerificationViewModel.isResumeRegister.value = it
        }

        intent.getBooleanExtra("isPinSetup", false).let {
            faceVerificationViewModel.isPinSetup.value = it
        }

        // Defaults to step 1 of 2, with totalSteps below, when the caller sends no step numbers.
        intent.getIntExtra("currentStep", 1).let {
            faceVerificationViewModel.currentStep.value = it
        }

        intent.getIntExtra("totalSteps", 2).let {
            faceVerificationViewModel.totalSteps.value = it
        }

        intent.getBooleanExtra("isUpdatePin", false).let {
            faceVerificationViewModel.isUpdatePin.value = it
        }

        intent.getBooleanExtra("isAddPin", false).let {
            faceVerificationViewModel.isAddPin.value = it
        }

        //isChangeEmailMobile
        intent.getBooleanExtra("isChangeEmailMobile", false).let {
            faceVerificationViewModel.isChangeEmailMobile.value = it
        }

        //isRequestTokenPin
        intent.getBooleanExtra("isRequestTokenPin", false).let {
            faceVerificationViewModel.isRequestTokenPin.value = it
        }

        val extras = intent.extras
        // The multipart form only formats every extra as a key/value part for one log line;
        // unmasked values go through toString, so a null extra becomes "null".
        val bundleMap = MultipartBody.Builder()
        bundleMap.setType(MultipartBody.FORM)
        extras?.let {
            for (key in it.keySet()) {
                // Credentials and the user name are masked so they never reach the log
                val value = if (key == "token" || key == "sessionId" || key == "username") "***" else it.get(key).toString()
                bundleMap.addFormDataPart(key, value)
            }
        }
        logger.log("FaceVerificationActivity", bodyToString(bundleMap.build()))

        setContent {
        }
        // Paired with setListener(null) at the start of onDestroy.
        callbackLauncher.setListener(callbackListener)
    }

    public override fun onDestroy() {
        callbackLauncher.setListener(null)
        super.onDestroy()
        // isFinishing is false when the activity is destroyed for a configuration change, so
        // rotation never rewrites app_uuid.
        if (isFinishing) {
            // Only a logout flow whose verification did not complete replaces app_uuid with an
            // encrypted new random UUID; edit applies asynchronously by default.
            if (faceVerificationViewModel.isLogout() && !faceVerificationViewModel.isVerificationCompleted.value) {
                sharedPreferences.edit {
                    putString(
                        "app_uuid",
                        CryptoHelper.encrypt(UUID.randomUUID().toString())
                    )
                }
            }
        }
    }
}
