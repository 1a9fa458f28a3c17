// Stand-in for the MoPub SDK (com.mopub), which Maven Central does not serve.
// Only the members this app calls. No native ad is ever loaded.
package com.mopub.common;

public final class Preconditions {
    private Preconditions() {
    }

    public static void checkNotNull(Object reference) {
        if (reference == null) {
            throw new NullPointerException("Object can not be null.");
        }
    }
}
