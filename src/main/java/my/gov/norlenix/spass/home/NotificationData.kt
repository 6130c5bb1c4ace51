/*
 * Serializable notification record; @Keep stops code shrinkers from removing or renaming the
 * class.
 */
package my.gov.norlenix.spass.home

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class NotificationData(
    val id: String,
    val title: String,
    val subtitle: String,
    val date: String,
    val isUnread: Boolean
)
