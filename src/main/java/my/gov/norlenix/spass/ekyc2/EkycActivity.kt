/*
 * Sets up the eKYC screen. It builds preferences, logger, session and network client, passes them
 * to a view model factory, seeds the view model from intent extras and renders Compose content for
 * the current step. The proof callback listener is attached to the launcher at the end of onCreate
 * and cleared in onDestroy.
 */
package my.gov.norlenix.spass.ekyc2

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.lifecycle.ViewModelProvider
import com.jallelor.sdk.JalleLorCallbackLauncher
import ekyc.EkycContent
import ekyc.EkycViewModel
import ekyc.ProofCallbackListener
import http.HeadersBuilder
import logging.SLog
import logging.formatString
import network.NetworkClient
import okhttp3.Headers
import preferences.PreferenceStore
import session.AppSession
import viewmodel.EkycViewModelFactory

class EkycActivity : ComponentActivity() {
    private val proovCallbackLauncher = JalleLorCallbackLauncher()
    /**
     * Built with this activity at construction, before onCreate runs.
     */
    private val proofCallbackListener = ProofCallbackListener(this)

    /**
     * Assigned in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var ekycViewModel: EkycViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val sharedPref: SharedPreferences = getSharedPreferences("prefs", Context.MODE_PRIVATE)
        val pref = PreferenceStore(sharedPref, this)
        val sLog = SLog(context = this)
        val appSession = AppSession(this,sharedPref)
        val networkClient = NetworkClient(this, sLog)
        // Block screenshots and ignore touches while another window covers this one
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        window.decorView.filterTouchesWhenObscured = true;
        val factory = EkycViewModelFactory(
            applicationContext,
            pref,networkClient,appSession, sLog
        )

        // Returns the instance already held in viewModelStore if one exists, so the factory only
        // runs the first time; the extras below are still written on every onCreate.
        ekycViewModel = ViewModelProvider(
            viewModelStore,
            factory,
            defaultViewModelCreationExtras
        )[EkycViewModel::class.java]
        // A missing extra gives null, and null.toString() is the text "null", so absent values
        // become that string rather than empty.
        ekycViewModel.updateJourneyId(intent.getStringExtra("journeyId").toString())
        ekycViewModel.username.value = intent.getStringExtra("username").toString()
        ekycViewModel.documentType.value = intent.getStringExtra("documentType").toString()
        ekycViewModel.issuingCountry.value = intent.getStringExtra("issuingCountry").toString()

        // When these extras are absent, both default to 1, i.e. a single-step flow.
        ekycViewModel.currentStep.value = intent.getIntExtra("currentStep", 1)
        ekycViewModel.totalSteps.value = intent.getIntExtra("totalSteps", 1)

        val bundle = intent.extras

        val headerBuilder = HeadersBuilder()
        headerBuilder.set(Headers.headersOf())

        if (bundle != null) {
            // Every extra key becomes a header, with the value's toString() as its text, and the
            // result is only logged.
            for (key in bundle.keySet() ?: emptySet()) {
                headerBuilder.add(key, bundle.get(key).toString())
            }
        }
        sLog.debug("ekycActivity", headerBuilder.build().formatString())

        setContent {
            // Receives the step value read at composition time, not the state holder itself.
            val ekycContent = EkycContent(
                this@EkycActivity, ekycViewModel.currentStep.value
            )
            ekycContent()
        }

        proovCallbackLauncher.setListener(proofCallbackListener)
    }

    override fun onDestroy() {
        // Cleared before super.onDestroy so the listener holding this activity is detached first.
        proovCallbackLauncher.setListener(null)
        super.onDestroy()
    }

}
