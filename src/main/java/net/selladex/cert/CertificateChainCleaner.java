/*
 * Rebuilds a presented certificate chain into a signed path that ends at a trusted certificate,
 * using a TrustRootFinder to recognise trusted issuers. Starting from the first certificate, each
 * step either appends the trusted certificate that signed the current one, or pulls the
 * certificate that signed it out of the remaining presented certificates. The method returns once
 * a self-signed trusted certificate is reached, or when no further issuer exists after a trusted
 * certificate was found. Otherwise it throws SSLPeerUnverifiedException.
 */
package net.selladex.cert;

import java.security.GeneralSecurityException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

public final class CertificateChainCleaner extends CertificateCleaner {
    public final TrustRootFinder trustRootIndex;
    public CertificateChainCleaner(TrustRootFinder trustRootIndex) {
        this.trustRootIndex = trustRootIndex;
    }
    @Override
    public final List<Certificate> clean(List<Certificate> chain , String hostname) throws SSLPeerUnverifiedException {
        ArrayDeque<Certificate> queue = new ArrayDeque<>(chain);
        List<Certificate> result = new ArrayList<>();
        // The first presented certificate always starts the result. An empty chain makes
        // removeFirst throw NoSuchElementException.
        result.add(queue.removeFirst());
        boolean foundTrustedCert = false;
        int v = 0;
        // There are at most nine signing steps. A leaf followed by ten intermediates before the
        // root ends in the "too long" exception.
        while(v < 9) {
            X509Certificate toVerify = (X509Certificate)result.get(result.size() - 1);
            X509Certificate trustedCert = this.trustRootIndex.findByIssuerAndSignature(toVerify);
            if(trustedCert != null) {
                // A leaf that is itself the trusted certificate is not added a second time.
                if(result.size() > 1 || !toVerify.equals(trustedCert)) {
                    result.add(trustedCert);
                }
                // A trusted certificate that is not self-signed does not end the path, so the loop
                // continues to look for its own issuer.
                boolean isSelfSigned = (trustedCert.getIssuerDN().equals(trustedCert.getSubjectDN())) && verifySignature(trustedCert , trustedCert);
                if(isSelfSigned) {
                    return result;
                }
                // Once this flag is set, running out of issuers returns the path built so far
                // instead of throwing.
                foundTrustedCert = true;
            } else {
                Iterator<Certificate> it = queue.iterator();
                X509Certificate issuerCandidate;
                boolean foundIssuer;
                while(true) {
                    if(!it.hasNext()) {
                        if(!foundTrustedCert) {
                            throw new SSLPeerUnverifiedException("Failed to find a trusted cert that signed " + toVerify);
                        }
                        return result;
                    }
                    issuerCandidate = (X509Certificate)it.next();
                    // A candidate must both name the issuer as its subject and verify the
                    // signature; a matching name alone is not enough.
                    foundIssuer = toVerify.getIssuerDN().equals(issuerCandidate.getSubjectDN()) && verifySignature(toVerify , issuerCandidate);
                    if(foundIssuer) {
                        break;
                    }
                }
                // Removing the used candidate means it cannot be picked again, so certificates
                // that sign each other in a loop cannot repeat.
                it.remove();
                result.add(issuerCandidate);
            }
            ++v;
        }
        throw new SSLPeerUnverifiedException("Certificate chain too long: " + result);
    }
    @Override
    public final boolean equals(Object other) {
        if(other == this) {
            return true;
        }
        // Two cleaners are equal when their trust indexes are equal, which matches hashCode below.
        boolean isEquals = (other instanceof CertificateChainCleaner) && this.trustRootIndex.equals(((CertificateChainCleaner)other).trustRootIndex);
        return isEquals;
    }
    @Override
    public final int hashCode() {
        return this.trustRootIndex.hashCode();
    }
    /**
     * Any GeneralSecurityException from verify, such as a wrong key or a bad signature, is
     * reported as false.
     */
    private static boolean verifySignature(X509Certificate toVerify , X509Certificate signingCert) {
        try {
            toVerify.verify(signingCert.getPublicKey());
            return true;
        } catch(GeneralSecurityException e) {
            return false;
        }
    }
}
