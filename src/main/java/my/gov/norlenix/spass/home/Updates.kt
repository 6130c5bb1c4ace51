/*
 * Stateless serializable singleton with no fields, kept intact under code shrinking.
 */
package my.gov.norlenix.spass.home

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
object Updates
