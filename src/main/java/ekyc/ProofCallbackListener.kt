/*
 * Closes the given activity when verification ends. Success is reported as RESULT_OK and any
 * failure as RESULT_CANCELED.
 */
package ekyc

import android.app.Activity
import com.jallelor.sdk.JalleLorCallbackLauncher

/** Ends the eKYC screen with the verification's outcome. */
class ProofCallbackListener(private val activity: Activity) : JalleLorCallbackLauncher.Listener {
    override fun onSuccess() {
        activity.setResult(Activity.RESULT_OK)
        activity.finish()
    }

    override fun onFailure(reason: String) {
        activity.setResult(Activity.RESULT_CANCELED)
        activity.finish()
    }
}
