package viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ekyc.EkycViewModel
import logging.SLog
import network.NetworkClient
import preferences.PreferenceStore
import session.AppSession

class EkycViewModelFactory(
    private val context: Context,
    private val preferenceStore: PreferenceStore,
    private val networkClient: NetworkClient,
    private val appSession: AppSession,
    private val sLog: SLog
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        EkycViewModel(context, preferenceStore, networkClient, appSession, sLog) as T
}
