/*
 * Exercises EkycActivity under Robolectric: how its launch extras reach the view model, the log
 * and the Compose screen, and how the proof callback ends the activity. Tests read the screen by
 * walking Compose semantics. They reach the private proovCallbackLauncher by reflection and call
 * its listener directly instead of launching a verification.
 */
package my.gov.norlenix.spass.ekyc2

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.jallelor.sdk.JalleLorCallbackLauncher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class EkycActivityTest {
    private fun start(extras: Intent.() -> Unit = {}) = Robolectric.buildActivity(
        EkycActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), EkycActivity::class.java).apply(extras)
    ).setup()

    /**
     * Idles the main looper so composition settles. It then takes the ComposeView under the
     * content frame and its root's unmerged semantics tree, and collects every Text value
     * depth-first, each parent before its children.
     */
    private fun composedTexts(activity: Activity): List<String> {
        shadowOf(Looper.getMainLooper()).idle()
        val composeView = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup
        val root = (composeView.getChildAt(0) as ViewRootForTest).semanticsOwner.unmergedRootSemanticsNode
        fun texts(node: SemanticsNode): List<String> =
            node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + node.children.flatMap(::texts)
        return texts(root)
    }

    private fun launcher(activity: EkycActivity) = EkycActivity::class.java.getDeclaredField("proovCallbackLauncher")
        .apply { isAccessible = true }.get(activity) as JalleLorCallbackLauncher

    @Test
    fun extrasReachViewModelLogAndScreen() {
        val activity = start {
            putExtra("journeyId", "J-7"); putExtra("username", "aina"); putExtra("documentType", "MyKad")
            putExtra("issuingCountry", "MY"); putExtra("currentStep", 2); putExtra("totalSteps", 3)
        }.get()
        val model = activity.ekycViewModel
        assertEquals(listOf("J-7", "aina", "MyKad", "MY"),
            listOf(model.journeyId.value, model.username.value, model.documentType.value, model.issuingCountry.value))
        assertEquals(2 to 3, model.currentStep.value to model.totalSteps.value)
        // The activity logs one message whose lines are only the extra names. Comparing them as a
        // set ignores their order and shows that no value appears in it.
        val logged = ShadowLog.getLogsForTag("ekycActivity").single().msg.lines().toSet()
        assertEquals(setOf("journeyId", "username", "documentType", "issuingCountry", "currentStep", "totalSteps"), logged)
        assertTrue(ShadowLog.getLogsForTag("updateJourneyId").any { it.msg == "journeyId: J-7" })
        assertEquals(listOf("Step 2 of 3", "Document type: MyKad", "Issuing country: MY", "Username: aina"),
            composedTexts(activity))
    }

    @Test
    fun missingExtrasReadAsNullTextAndOneStep() {
        val activity = start().get()
        // A missing extra becomes the text "null" rather than an empty string, and the step
        // counter falls back to 1 of 1.
        assertEquals("null", activity.ekycViewModel.username.value)
        assertEquals(listOf("Step 1 of 1", "Document type: null", "Issuing country: null", "Username: null"),
            composedTexts(activity))
    }

    @Test
    fun proofSuccessEndsWithOkAndListenerIsClearedOnDestroy() {
        val controller = start()
        val activity = controller.get()
        // Calls the registered listener directly; onSuccess alone must finish the activity with
        // RESULT_OK.
        launcher(activity).listener!!.onSuccess()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        controller.destroy()
        // Destroy must clear the launcher's listener, leaving it null, so the launcher no longer
        // holds the finished activity's callback.
        assertNull(launcher(activity).listener)
    }

    @Test
    fun proofFailureEndsCancelled() {
        val activity = start().get()
        // A failure, here with the reason rejected, finishes the activity with RESULT_CANCELED.
        launcher(activity).listener!!.onFailure("rejected")
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }
}
