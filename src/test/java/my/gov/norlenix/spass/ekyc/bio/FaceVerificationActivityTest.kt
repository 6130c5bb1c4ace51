/*
 * Drives FaceVerificationActivity under Robolectric through its launch extras and its verification
 * outcome. Each test starts the activity from an Intent built by start, and verify runs the
 * verification until the activity finishes. The cases check three things. Extras must reach the
 * view model and one masked log line. A non-blank token must end with RESULT_OK and a blank one
 * with RESULT_CANCELED. On destroy, the app_uuid preference must stay unless nobody is signed in.
 */
package my.gov.norlenix.spass.ekyc.bio

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.util.Base64
import keystore.AndroidKeyStoreStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class FaceVerificationActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The activity reads isLoggedIn from this file and writes app_uuid to it, so tests seed it
     * before start and read it after destroy.
     */
    private val prefs get() = app.getSharedPreferences("prefs", Context.MODE_PRIVATE)

    @Before
    fun installKeyStore() = AndroidKeyStoreStandIn.install()

    private fun start(extras: Intent.() -> Unit) = Robolectric.buildActivity(
        FaceVerificationActivity::class.java,
        Intent(app, FaceVerificationActivity::class.java).apply(extras)
    ).setup()

    /**
     * Polls at most 200 times, 10 ms apart, so about two seconds. Each round idles the main looper
     * so work posted to it runs. It returns as soon as the activity is finishing, and otherwise
     * just stops without failing.
     */
    private fun verify(activity: FaceVerificationActivity) {
        activity.startFaceVerification()
        repeat(200) {
            if (activity.isFinishing) return
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun extrasReachViewModelAndLogWithCredentialsMasked() {
        val model = start {
            putExtra("journeyId", "J-1"); putExtra("username", "aina"); putExtra("isRegister", true)
            putExtra("sessionId", "S-secret"); putExtra("token", "T-secret"); putExtra("clientId", "C-1")
            putExtra("isPinSetup", true); putExtra("currentStep", 3); putExtra("totalSteps", 4)
        }.get().faceVerificationViewModel
        assertEquals(listOf("J-1", "aina", "S-secret", "T-secret", "C-1"), listOf(model.journeyId.value,
            model.username.value, model.sessionId.value, model.token.value, model.clientId.value))
        assertTrue(model.isRegister.value && model.hasSessionId.value && model.isPinSetup.value)
        assertFalse(model.isForgotPassword.value)
        assertEquals(3 to 4, model.currentStep.value to model.totalSteps.value)
        val logged = ShadowLog.getLogsForTag("FaceVerificationActivity").single().msg
        // The single log line shows the journey id in clear, while the token entry keeps its name
        // with *** in place of its value.
        assertTrue(logged.contains("J-1") && logged.contains("name=\"token\"") && logged.contains("***"))
        // The token, session id and username values must appear nowhere in that line.
        assertFalse(logged.contains("T-secret") || logged.contains("S-secret") || logged.contains("aina"))
    }

    @Test
    fun verificationWithTokenEndsOkAndKeepsAppUuid() {
        prefs.edit().putString("app_uuid", "original").apply()
        val controller = start { putExtra("token", "T-1") }
        val activity = controller.get()
        verify(activity)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(activity.faceVerificationViewModel.isVerificationCompleted.value)
        controller.destroy()
        assertEquals("original", prefs.getString("app_uuid", null))
    }

    @Test
    fun blankTokenEndsCancelledAndSignedOutExitReplacesAppUuid() {
        prefs.edit().putString("app_uuid", "original").apply()
        // Empty strings count as absent: hasSessionId turns false, and the blank token makes the
        // verification end cancelled.
        val controller = start { putExtra("sessionId", ""); putExtra("token", "") }
        val activity = controller.get()
        assertFalse(activity.faceVerificationViewModel.hasSessionId.value)
        verify(activity)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        controller.destroy()
        val replaced = prefs.getString("app_uuid", null)!!
        assertNotEquals("original", replaced)
        // The new value Base64-decodes to 12 + 36 + 16 = 64 bytes and does not parse as a UUID, so
        // it is stored in an encoded form.
        assertEquals(12 + 36 + 16, Base64.decode(replaced, Base64.NO_WRAP).size)
        assertFalse(runCatching { UUID.fromString(replaced) }.isSuccess)
    }

    @Test
    fun signedInExitKeepsAppUuid() {
        prefs.edit().putString("app_uuid", "original").putBoolean("isLoggedIn", true).apply()
        val controller = start { putExtra("journeyId", "J-2") }
        controller.get().finish()
        controller.destroy()
        assertEquals("original", prefs.getString("app_uuid", null))
    }
}
