/*
 * Serializable singleton with no fields; @Keep stops shrinking from removing or renaming it.
 */
package my.gov.norlenix.spass.home

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
object ContactInfoOtpForm
