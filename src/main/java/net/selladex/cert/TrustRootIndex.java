/*
 * Indexes trusted CA certificates by subject name, so a certificate's issuer can be looked up
 * directly and then confirmed by its signature. Certificates that share a subject are kept
 * together in insertion order and tried in turn.
 */
package net.selladex.cert;

import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

public final class TrustRootIndex implements TrustRootFinder {
    /**
     * LinkedHashSet drops repeated certificates while keeping insertion order.
     */
    public final LinkedHashMap<X500Principal, Set<X509Certificate>> subjectIndex = new LinkedHashMap<>();

    public TrustRootIndex(X509Certificate... trustedCerts) {
        for (X509Certificate caCert : trustedCerts) {
            X500Principal subject = caCert.getSubjectX500Principal();
            Set<X509Certificate> subjectCerts = subjectIndex.get(subject);
            if (subjectCerts == null) {
                subjectCerts = new LinkedHashSet<>(1);
                subjectIndex.put(subject, subjectCerts);
            }
            subjectCerts.add(caCert);
        }
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof TrustRootIndex)) return false;

        TrustRootIndex that = (TrustRootIndex) other;
        // Equality and hashCode both compare the index contents, so two indexes built from the
        // same certificates are equal.
        return that.subjectIndex.equals(subjectIndex);
    }

    @Override
    public final X509Certificate findByIssuerAndSignature(X509Certificate toVerify) {
        X500Principal issuer = toVerify.getIssuerX500Principal();
        // Lookup uses the certificate's issuer principal as the key, because an issuer's subject
        // must equal it.
        Set<X509Certificate> subjectCerts = subjectIndex.get(issuer);
        if (subjectCerts == null) return null;
        for (X509Certificate authorityCert : subjectCerts) {
            PublicKey publicKey = authorityCert.getPublicKey();
            try {
                toVerify.verify(publicKey);
                return authorityCert;
            } catch (Exception ignored) {

            }
        }
        return null;
    }

    @Override
    public final int hashCode() {
        return subjectIndex.hashCode();
    }
}
