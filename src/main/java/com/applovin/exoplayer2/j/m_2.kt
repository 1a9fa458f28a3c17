package com.applovin.exoplayer2.j

import groups.GroupSummary
import items.ComparableItem
import permission.PermissionItem
import app.signature.SignatureKey
import java.util.Comparator

/**
 * A multi-purpose comparator that dispatches to specific comparison logic
 * based on the [kind] discriminator passed in at construction.
 */
class m_2(@JvmField val kind: Int) : Comparator<Any> {

    /**
     * Each kind expects both arguments to be of its own type; a mismatch throws
     * ClassCastException.
     */
    override fun compare(thisObject: Any?, otherObject: Any?): Int {
        when (kind) {
            0 -> {
                return c_2.c(
                    thisObject as Int?,
                    otherObject as Int?
                )
            }

            1 -> {
                // [ComparableItem] comparison
                val thisItem = thisObject as ComparableItem
                val otherItem = otherObject as ComparableItem

                return thisItem.compareWith(otherItem)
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
                // [PermissionItem] comparison ascending (by title)
                val thisPermItem = thisObject as PermissionItem
                val otherPermItem = otherObject as PermissionItem

                // Titles compare in natural String order, so uppercase letters sort before
                // lowercase ones.
                return thisPermItem.title.compareTo(otherPermItem.title)
            }

            else -> {
                // [GroupSummary] comparison ascending (by id)
                val thisVolume = thisObject as GroupSummary
                val otherVolume = otherObject as GroupSummary

                // Ascending by id; Long.compare gives the sign without risking overflow.
                return java.lang.Long.compare(thisVolume.id, otherVolume.id)
            }
        }
    }
}
