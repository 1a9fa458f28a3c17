/*
 * Contract for turning a presented certificate chain and a hostname into a cleaned chain, or
 * failing with SSLPeerUnverifiedException.
 */
package net.selladex.cert;

import java.security.cert.Certificate;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

public abstract class CertificateCleaner {
    public abstract List<Certificate> clean(List<Certificate> chain, String hostname) throws SSLPeerUnverifiedException;
}
