package com.applovin.exoplayer2.j

import ab.ImageGroup
import com.alsato.boost.appmanager.model.BackupApk
import com.alsato.boost.calvovia.model.ScreenshotImage
import scan.model.ScanItem
import app.signature.SignatureKey
import java.util.Comparator

/**
 * Multi-purpose [Comparator] implementation that dispatches to specific
 * comparison strategies based on the [kind] discriminator.
 */
class l_2(
    @JvmField val kind: Int
) : Comparator<Any> {

    /**
     * Each kind that compares expects both arguments to be of its own type; anything else throws
     * ClassCastException. Kinds 0, 1 and 7 treat every pair as equal.
     */
    @Suppress("UNCHECKED_CAST")
    override fun compare(item: Any?, other: Any?): Int {
        when (kind) {
            0 -> {
                // Ordered ExoPlayer-internal formats; that player is not part of this app, so the
                // pair counts as equal.
                return 0
            }

            1 -> {
                // No code in the app sorts with this kind any more, and the item and sorter types
                // it used are not part of the app, so the pair counts as equal.
                return 0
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
                // ImageGroup: newest first (by each group's first image)
                return ScreenshotImage.compareGroupsByLatestDate(item as ImageGroup, other as ImageGroup)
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
                // Ordered crash report files by a name prefix whose length came from an SDK-internal
                // setting that is not part of this app; no code in the app sorts with this kind,
                // so the pair counts as equal.
                return 0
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
