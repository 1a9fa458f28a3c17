/*
 * Finds a trusted certificate that signed the given one; callers treat null as none found.
 */
package net.selladex.cert;

import java.security.cert.X509Certificate;

public interface TrustRootFinder {
    X509Certificate findByIssuerAndSignature(X509Certificate certificate);
}
