package faceverification

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import data.SharedPrefsHelper
import util.SLog

class FaceVerificationViewModelFactory(
    private val context: Context,
    private val prefsHelper: SharedPrefsHelper,
    private val logger: SLog
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        FaceVerificationViewModel(context, prefsHelper, logger) as T
}
