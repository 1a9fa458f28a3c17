package com.applovin.exoplayer2.g.f;

import java.util.Comparator;

import app.signature.SignatureKey;

/**
 * A shared comparator (an obfuscation-leftover lambda bucket): kind picks what is compared.
 */
public final class e_2 implements Comparator<Object> {
    public final int kind;

    public e_2(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object item, Object other) {
        switch (kind) {
            case 2: {
                // Per-app traffic: most downloaded first.
                SignatureKey left = (SignatureKey) item;
                SignatureKey right = (SignatureKey) other;
                // The arguments are swapped to give descending order by firstSeen. Long.compare
                // avoids the overflow a subtraction could give.
                return Long.compare(right.firstSeen, left.firstSeen);
            }
            // A kind without a case throws instead of returning some order.
            default:
                throw new IllegalArgumentException("Unknown comparator kind " + kind);
        }
    }
}
