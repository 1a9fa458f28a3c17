package com.applovin.exoplayer2.j

import com.applovin.exoplayer2.v_2
import com.alsato.boost.appmanager.model.BackupApk
import com.alsato.boost.calvovia.model.ScreenshotImage
import groups.ScreenshotGroup
import items.ComparableItem
import naming.FileNameConfig
import safety.SafeGuard
import scan.model.ScanItem
import app.signature.SignatureKey
import sorting.ItemSorter
import java.io.File
import java.util.Comparator

/**
 * Multi-purpose [Comparator] implementation that dispatches to specific
 * comparison strategies based on the [kind] discriminator.
 */
class l_2(
    @JvmField val kind: Int
) : Comparator<Any> {

    /**
     * Each kind expects both arguments to be of its own type; anything else throws
     * ClassCastException.
     */
    @Suppress("UNCHECKED_CAST")
    override fun compare(item: Any?, other: Any?): Int {
        when (kind) {
            0 -> {
                val left = item as v_2
                val right = other as v_2
                return b.b(left, right)
            }

            1 -> {
                // ComparableItem, guarded against crashes
                val left = item as ComparableItem
                val right = other as ComparableItem
                var result = 0
                // When ItemSorter is flagged as crashing, or compareWith throws, the pair is
                // reported as equal (0).
                if (!SafeGuard.isCrashing(ItemSorter::class.java)) {
                    try {
                        result = left.compareWith(right)
                    } catch (throwable: Throwable) {
                        SafeGuard.handleThrowable(ItemSorter::class.java, throwable)
                    }
                }
                return result
            }

            2 -> {
                // BackupApk: compare by sort key (natural String ordering)
                val bApk = item as BackupApk
                val aApk = other as BackupApk
                return bApk.sortKey.compareTo(aApk.sortKey)
            }

            3 -> {
                // ScanItem: size descending
                val scanItem = item as ScanItem
                val otherScanItem = other as ScanItem
                // The operands are swapped so larger total sizes sort first; for example sizes 10
                // and 30 give a positive result, placing 30 before 10.
                return otherScanItem.totalSize.get().compareTo(scanItem.totalSize.get())
            }

            4 -> {
                // SignatureKey: lastModified descending
                val bItem = item as SignatureKey
                val aItem = other as SignatureKey
                val bLastModified = bItem.lastModified
                val aLastModified = aItem.lastModified
                // Arguments are reversed so the most recently modified key comes first.
                return java.lang.Long.compare(aLastModified, bLastModified)
            }

            5 -> {
                // ScreenshotGroup comparison
                return ScreenshotImage.compareGroupsByLatestDate(item as ScreenshotGroup, other as ScreenshotGroup)
            }

            6 -> {
                // ScreenshotImage: newest date-added first (descending)
                val image = item as ScreenshotImage
                val otherImage = other as ScreenshotImage
                // Swapped operands give newest first: an image added later sorts ahead of an
                // earlier one.
                return otherImage.dateAdded.compareTo(image.dateAdded)
            }

            7 -> {
                // File: compare by first N chars of file name
                val left = item as File
                val right = other as File

                val prefixLength = FileNameConfig.prefixLength
                // Both names must be at least prefixLength long, otherwise substring throws
                // StringIndexOutOfBoundsException; characters past the prefix are ignored, so
                // names sharing it compare equal.
                val leftPrefix = left.name.substring(0, prefixLength)
                val rightPrefix = right.name.substring(0, prefixLength)

                return leftPrefix.compareTo(rightPrefix)
            }

            else -> {
                // Map.Entry<String, *>: key ordering
                val left = item as Map.Entry<String, *>
                val right = other as Map.Entry<String, *>
                // Keys compare by natural String order, which is case sensitive; a null key would
                // throw.
                return left.key.compareTo(right.key)
            }
        }
    }
}
