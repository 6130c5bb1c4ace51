package faceverification

import android.app.Activity
import com.jallelor.sdk.JalleLorCallbackLauncher
import my.gov.norlenix.spass.ekyc.bio.FaceVerificationActivity

/** Ends the face-verification screen with the verification's outcome. */
class IProovResultListener(private val activity: FaceVerificationActivity) : JalleLorCallbackLauncher.Listener {
    override fun onSuccess() {
        activity.faceVerificationViewModel.isVerificationCompleted.value = true
        activity.setResult(Activity.RESULT_OK)
        activity.finish()
    }

    override fun onFailure(reason: String) {
        activity.setResult(Activity.RESULT_CANCELED)
        activity.finish()
    }
}
