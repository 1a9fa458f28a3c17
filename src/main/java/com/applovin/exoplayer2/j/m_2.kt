package com.applovin.exoplayer2.j

import app.signature.SignatureKey
import java.util.Comparator

/**
 * A multi-purpose comparator that dispatches to specific comparison logic
 * based on the [kind] discriminator passed in at construction.
 */
class m_2(@JvmField val kind: Int) : Comparator<Any> {

    /**
     * Kind 2 expects both arguments to be SignatureKeys; anything else throws ClassCastException.
     * The other kinds treat every pair as equal.
     */
    override fun compare(thisObject: Any?, otherObject: Any?): Int {
        when (kind) {
            0 -> {
                // Ordered ExoPlayer-internal values; that player is not part of this app, so the
                // pair counts as equal.
                return 0
            }

            1 -> {
                // No code in the app sorts with this kind any more, and the item type it compared
                // is not part of the app, so the pair counts as equal.
                return 0
            }

            2 -> {
                // [SignatureKey] comparison descending (by expiry)
                val thisPackage = thisObject as SignatureKey
                val otherPackage = otherObject as SignatureKey

                val thisExpiryTime = thisPackage.expiry
                val otherExpiryTime = otherPackage.expiry

                // Swapped arguments sort later expiry first; Long.compare avoids the overflow that
                // subtracting the values could cause.
                return java.lang.Long.compare(otherExpiryTime, thisExpiryTime)
            }

            3 -> {
                // No code in the app sorts with this kind any more (the permission list sorts
                // itself in AppPermissionData), and the titled item type it compared is not part
                // of the app, so the pair counts as equal.
                return 0
            }

            else -> {
                // No code in the app sorts with this kind any more, and the group type it compared
                // by id is not part of the app, so the pair counts as equal.
                return 0
            }
        }
    }
}
