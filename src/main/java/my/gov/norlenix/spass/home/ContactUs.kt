/*
 * Serializable, field-less singleton, kept from code shrinking by @Keep.
 */
package my.gov.norlenix.spass.home

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
object ContactUs
