package com.zenvara.wallet.crypto

import java.security.KeyStore
import java.security.cert.X509Certificate

/** Reads the holder's certificates from the Android key store. */
class CertificateManager {
    fun getCertificate(alias: String): X509Certificate? =
        KeyStore.getInstance("AndroidKeyStore").apply { load(null) }.getCertificate(alias) as X509Certificate?
}
