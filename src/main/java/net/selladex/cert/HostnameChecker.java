/*
 * HostnameVerifier that checks the peer's leaf certificate against the requested host using only
 * subject alternative names. An IP literal must equal an IP entry, ignoring case. Any other host
 * is lowercased and compared with each DNS entry, which may use one leading wildcard label.
 * Certificate parsing errors and session errors both count as a mismatch.
 */
package net.selladex.cert;

import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;

import io.RegexPatterns;

public final class HostnameChecker implements HostnameVerifier {
    public static final HostnameChecker INSTANCE = new HostnameChecker();
    /**
     * IP entries come first and DNS entries after them, each in the order the certificate lists
     * them.
     */
    public static ArrayList<String> allSubjectAltNames(X509Certificate certificate) {
        List<String> altIpa = subjectAltNamesOfType(certificate , 7);
        List<String> altDns = subjectAltNamesOfType(certificate , 2);
        ArrayList<String> result = new ArrayList<>(altIpa.size() + altDns.size());
        result.addAll(altIpa);
        result.addAll(altDns);
        return result;
    }
    public static List<String> subjectAltNamesOfType(X509Certificate certificate , int type) {
        ArrayList<String> result = new ArrayList<>();
        try {
            // Each entry is a list of an Integer type and a value, and null means the certificate
            // has no such extension.
            Collection<?> altNames = certificate.getSubjectAlternativeNames();  
            if (altNames == null) {
                return Collections.emptyList();
            }

            for (Object o : altNames) {
                List<?> pair = (List<?>) o;  
                
                if ((pair != null) && (pair.size() >= 2)) {
                    Integer type0 = (Integer) pair.get(0);
                    if (type0 == null) continue;  
                    // The Integer is unboxed for this comparison, so the String cast below is only
                    // reached for entries of the requested type.
                    if (type0 != type) continue;
                    String s = (String) pair.get(1);
                    if (s != null) {  
                        result.add(s);
                    }
                }
            }
            return result;
        } catch (CertificateParsingException e) {
            return Collections.emptyList();
        }
    }
    public static boolean verifyHostname(String hostname , X509Certificate certificate) {
        // IP addresses are matched against IP entries (type 7), other hosts against DNS entries (type 2)
        if(RegexPatterns.IP_ADDRESS_PATTERN.matcher(hostname).matches()) {
            List<String> altNames = subjectAltNamesOfType(certificate , 7);
            for(int i = 0, size = altNames.size() ; i < size ; ++i) {
                String altName = altNames.get(i);
                if(hostname.equalsIgnoreCase(altName)) {
                    return true;
                }
            }
        } else {
            String hostnameAscii = hostname.toLowerCase(Locale.US);
            List<String> altNames = subjectAltNamesOfType(certificate , 2);
            for (String altName : altNames) {
                if (verify(hostnameAscii , altName)) {
                    return true;
                }
            }
        }
        return false;
    }
    private static boolean verify(String hostname , String cn) {
        // Names that are empty, start with a dot or end with two dots are rejected before any
        // comparison.
        if(hostname == null || hostname.length() == 0 || hostname.startsWith(".") || hostname.endsWith("..") || cn == null || cn.length() == 0 || cn.startsWith(".") || cn.endsWith("..")) {
            return false;
        }
        // A trailing dot is added to both names so absolute and relative forms compare equal:
        // "host.test" matches "host.test.".
        if(!hostname.endsWith(".")) {
            hostname += '.';
        }
        if(!cn.endsWith(".")) {
            cn += '.';
        }
        // Only cn is lowercased here, because verifyHostname already lowercases the hostname.
        cn = cn.toLowerCase(Locale.US);
        if(!cn.contains("*")) {
            return hostname.equals(cn);
        } else {
            // A wildcard is accepted only as the whole first label "*.", with no second '*' and
            // not as the bare "*.".
            if(cn.startsWith("*.") && cn.indexOf('*' , 1) == -1 && hostname.length() >= cn.length() && !"*.".equals(cn)) {
                String peerSuffix = cn.substring(1);
                if(hostname.endsWith(peerSuffix)) {
                    int expectedDotIndex = hostname.length() - peerSuffix.length();
                    // For cn "*.host.test.", the suffix is ".host.test.". With "api.host.test.",
                    // expectedDotIndex is 3 and there is no dot before it, so the names match.
                    // With "a.b.host.test.", there is a dot at index 1, so they do not: the
                    // wildcard covers exactly one label.
                    if(expectedDotIndex <= 0 || hostname.lastIndexOf('.' , expectedDotIndex - 1) == -1) {
                        return true;
                    }
                }
            }
            return false;
        }
    }
    @Override
    public final boolean verify(String hostname , SSLSession session) {
        try {
            // Only the first peer certificate, the leaf, is checked. getPeerCertificates throws
            // SSLPeerUnverifiedException, a subclass of SSLException, when the peer is unverified,
            // and that yields false.
            X509Certificate certificate = (X509Certificate)session.getPeerCertificates()[0];
            return verifyHostname(hostname , certificate);
        } catch(SSLException e) {
            return false;
        }
    }
}
