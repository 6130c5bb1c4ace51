/*
 * Draws the eKYC screen as plain text lines: the step it was given over the view model's total,
 * then the document type, issuing country and username.
 */
package ekyc

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import my.gov.norlenix.spass.ekyc2.EkycActivity

/** The eKYC screen: the step reached and the document being verified. */
class EkycContent(private val activity: EkycActivity, private val currentStep: Int) {
    @Composable
    operator fun invoke() {
        // The values are read from Compose states, so the lines recompose when they change.
        val viewModel = activity.ekycViewModel
        Column {
            BasicText("Step $currentStep of ${viewModel.totalSteps.value}")
            BasicText("Document type: ${viewModel.documentType.value}")
            BasicText("Issuing country: ${viewModel.issuingCountry.value}")
            BasicText("Username: ${viewModel.username.value}")
        }
    }
}
