/*
 * The three outcomes of checking a certificate against its expiry.
 */
package com.zenvara.wallet.model.config

enum class CertificateState { VALID, IN_GRACE_PERIOD, EXPIRED }
