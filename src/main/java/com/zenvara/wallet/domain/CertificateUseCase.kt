/*
 * Rates a certificate by the current time against its end of validity, with a 30-day grace period
 * after it.
 */
package com.zenvara.wallet.domain

import com.zenvara.wallet.model.config.CertificateState
import java.security.cert.X509Certificate
import java.util.concurrent.TimeUnit

class CertificateUseCase {
    /** VALID until notAfter, IN_GRACE_PERIOD for [GRACE_PERIOD_MILLIS] after it, EXPIRED after that. */
    fun isCertificateValid(certificate: X509Certificate): CertificateState {
        val now = System.currentTimeMillis()
        val notAfter = certificate.notAfter.time
        return when {
            now <= notAfter -> CertificateState.VALID
            // With notAfter at day 0, day 10 gives IN_GRACE_PERIOD and day 31 gives EXPIRED; both
            // bounds are inclusive.
            now <= notAfter + GRACE_PERIOD_MILLIS -> CertificateState.IN_GRACE_PERIOD
            else -> CertificateState.EXPIRED
        }
    }

    companion object {
        val GRACE_PERIOD_MILLIS = TimeUnit.DAYS.toMillis(30)
    }
}
