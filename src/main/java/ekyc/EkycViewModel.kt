/*
 * Holds the eKYC journey's state as Compose mutable states that screens read and set.
 */
package ekyc

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import logging.SLog
import network.NetworkClient
import preferences.PreferenceStore
import session.AppSession

class EkycViewModel(
    context: Context,
    preferenceStore: PreferenceStore,
    networkClient: NetworkClient,
    appSession: AppSession,
    private val sLog: SLog
) : ViewModel() {
    val journeyId = mutableStateOf("")
    val username = mutableStateOf("")
    val documentType = mutableStateOf("")
    val issuingCountry = mutableStateOf("")
    /**
     * EkycContent shows its own step argument rather than this value.
     */
    val currentStep = mutableStateOf(1)
    val totalSteps = mutableStateOf(1)

    /**
     * Stores the new journey id, then logs it at debug level.
     */
    fun updateJourneyId(journeyId: String) {
        this.journeyId.value = journeyId
        sLog.debug("updateJourneyId", "journeyId: $journeyId")
    }
}
