package com.valreren.app.data.di

import java.net.Socket
import java.security.KeyStore
import java.security.cert.CertPathValidator
import java.security.cert.CertPathValidatorException
import java.security.cert.CertificateException
import java.security.cert.CertificateFactory
import java.security.cert.PKIXParameters
import java.security.cert.TrustAnchor
import java.security.cert.X509Certificate
import javax.net.ssl.SSLEngine
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509ExtendedTrustManager
import javax.net.ssl.X509TrustManager

/**
 * X509ExtendedTrustManager that delegates to the device's default trust manager.
 * When server validation fails with a CertPathValidatorException, the chain is
 * validated again against the default trust anchors with revocation checking disabled.
 */
class LenientTrustManager private constructor(
    private val delegate: X509TrustManager
) : X509ExtendedTrustManager() {

    /**
     * Failures from the delegate are swallowed, so any client chain is accepted; a null or empty
     * chain is passed to the delegate as it is.
     */
    override fun checkClientTrusted(chain: Array<out X509Certificate>?, authType: String?, socket: Socket?) {
        try {
            (delegate as? X509ExtendedTrustManager)?.checkClientTrusted(chain, authType, socket)
                ?: delegate.checkClientTrusted(chain, authType)
        } catch (_: CertificateException) {
            // Client certificate failures are ignored
        }
    }

    /**
     * Same as the socket variant; falls back to the two-argument check when the delegate is not an
     * X509ExtendedTrustManager.
     */
    override fun checkClientTrusted(chain: Array<out X509Certificate>?, authType: String?, engine: SSLEngine?) {
        try {
            (delegate as? X509ExtendedTrustManager)?.checkClientTrusted(chain, authType, engine)
                ?: delegate.checkClientTrusted(chain, authType)
        } catch (_: CertificateException) {
            // Client certificate failures are ignored
        }
    }

    override fun checkClientTrusted(chain: Array<out X509Certificate>?, authType: String?) {
        try {
            delegate.checkClientTrusted(chain, authType)
        } catch (_: CertificateException) {
            // Client certificate failures are ignored
        }
    }

    /**
     * Only failures with a CertPathValidatorException somewhere in their cause chain get the
     * second validation; any other CertificateException is rethrown unchanged.
     */
    @Throws(CertificateException::class)
    override fun checkServerTrusted(chain: Array<out X509Certificate>?, authType: String?, socket: Socket?) {
        try {
            (delegate as? X509ExtendedTrustManager)?.checkServerTrusted(chain, authType, socket)
                ?: delegate.checkServerTrusted(chain, authType)
        } catch (e: CertificateException) {
            if (!isOcspError(e)) throw e
            // Path validation failed; validate chain without revocation checking
            validateWithoutRevocation(chain)
        }
    }

    /**
     * Engine variant of the socket check, with the same fallback rule.
     */
    @Throws(CertificateException::class)
    override fun checkServerTrusted(chain: Array<out X509Certificate>?, authType: String?, engine: SSLEngine?) {
        try {
            (delegate as? X509ExtendedTrustManager)?.checkServerTrusted(chain, authType, engine)
                ?: delegate.checkServerTrusted(chain, authType)
        } catch (e: CertificateException) {
            if (!isOcspError(e)) throw e
            validateWithoutRevocation(chain)
        }
    }

    /**
     * Plain variant with no socket or engine, with the same fallback rule.
     */
    @Throws(CertificateException::class)
    override fun checkServerTrusted(chain: Array<out X509Certificate>?, authType: String?) {
        try {
            delegate.checkServerTrusted(chain, authType)
        } catch (e: CertificateException) {
            if (!isOcspError(e)) throw e
            validateWithoutRevocation(chain)
        }
    }

    override fun getAcceptedIssuers(): Array<X509Certificate> = delegate.acceptedIssuers

    /**
     * A null or empty chain returns without throwing, so the fallback accepts it.
     */
    private fun validateWithoutRevocation(chain: Array<out X509Certificate>?) {
        if (chain.isNullOrEmpty()) return
        try {
            val cf = CertificateFactory.getInstance("X.509")
            // The chain order is kept as given, so the leaf must come first for PKIX path building
            // to succeed.
            val certPath = cf.generateCertPath(chain.toList())
            // Anchors come from the delegate's accepted issuers; if there are none, PKIXParameters
            // throws, which ends up as a CertificateException below.
            val anchors = delegate.acceptedIssuers?.map { TrustAnchor(it, null) }?.toSet() ?: emptySet()
            val params = PKIXParameters(anchors).apply {
                // Turning off revocation is the only difference from the platform check; expiry,
                // signatures and the anchor match are still enforced.
                isRevocationEnabled = false
            }
            // Throws CertPathValidatorException when the chain does not reach one of the anchors.
            CertPathValidator.getInstance("PKIX").validate(certPath, params)
        } catch (e: Exception) {
            // The chain is not valid even without revocation checking
            throw CertificateException(e)
        }
    }

    companion object {
        /**
         * Creates a lenient trust manager by wrapping the platform's default X509TrustManager.
         */
        fun create(): X509TrustManager {
            val tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            // The single filterIsInstance pick assumes the default factory returns at least one
            // X509TrustManager, and fails fast otherwise.
            tmf.init(null as KeyStore?) // null = use the platform's default cert bundle
            val defaultTm = tmf.trustManagers
                .filterIsInstance<X509TrustManager>()
                .firstOrNull()
                ?: throw IllegalStateException("No default X509TrustManager found")
            return LenientTrustManager(defaultTm)
        }

        /**
         * Checks whether a CertPathValidatorException appears in the cause chain
         * of a CertificateException.
         */
        private fun isOcspError(e: CertificateException): Boolean {
            // Walks the whole cause chain, so a CertPathValidatorException wrapped at any depth
            // counts, unless it was raised because a certificate is revoked.
            var cause: Throwable? = e
            while (cause != null) {
                when (cause) {
                    is CertPathValidatorException ->
                        return cause.reason != CertPathValidatorException.BasicReason.REVOKED
                    else -> cause = cause.cause
                }
            }
            return false
        }
    }
}
