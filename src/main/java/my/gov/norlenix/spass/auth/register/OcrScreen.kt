/*
 * Serializable singleton without fields; @Keep stops shrinkers from removing it.
 */
package my.gov.norlenix.spass.auth.register

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
object OcrScreen
