package com.applovin.exoplayer2.h

import android.content.ContentValues
import android.provider.MediaStore
import androidx.core.util.Consumer
import androidx.core.util.Pair
import com.alsato.boost.calvovia.model.ScreenshotImage
import app.db.DatabaseHelper
import app.calvovia.ScreenshotManager
import app.core.RecycleBinDirs
import java.io.File
import java.util.UUID

/**
 * Multi-purpose Runnable that dispatches to a code path
 * based on the [kind] discriminator.
 *
 * Kinds 0 and 1: served ExoPlayer and Facebook Bolts internals that this app does not contain;
 * they do nothing
 * Other kinds above 1: moves screenshots to the recycle bin
 */
class g0_2(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val fourth: Any?,
    @JvmField val kind: Int
) : Runnable {

    /**
     * The casts below are unchecked, so a wrong generic type only fails when an element or result
     * is actually used.
     */
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (kind) {
            0 -> {
                // Dispatched an ExoPlayer-internal media source event; that player is not part of
                // this app, so there is nothing to do.
            }
            1 -> {
                // Completed a Facebook Bolts task from its continuation; Bolts is not part of this
                // app, so there is nothing to do.
            }
            else -> {
                val manager = first as ScreenshotManager
                val images = second as List<ScreenshotImage>
                val onSuccessCallback = third as Consumer<Pair<ScreenshotImage, Boolean>>
                val onFinish = fourth as Runnable

                val contentResolver = manager.context.contentResolver

                // Locking on the manager serialises moves into the recycle bin with other code
                // that synchronises on the same manager.
                synchronized(manager) {
                    for (screenshotImage in images) {
                        // The callback is invoked once per image, with true only when the file was
                        // moved and the database row inserted.
                        val srcFile = File(screenshotImage.data)

                        if (!srcFile.exists()) {
                            onSuccessCallback.accept(Pair(screenshotImage, false))
                        } else {
                            // Each moved file gets a fresh random UUID name so recycled files
                            // never collide; the same UUID is stored in the row to find it again.
                            val recycledScreenshotFilename = UUID.randomUUID().toString()
                            val recycledScreenshotsDir = RecycleBinDirs.getScreenshotsDir(manager.context)

                            if (!recycledScreenshotsDir.exists()) {
                                onSuccessCallback.accept(Pair(screenshotImage, false))
                            } else {
                                val dstFile = File(recycledScreenshotsDir, recycledScreenshotFilename)

                                if (srcFile.renameTo(dstFile)) {
                                    val sourcePath = screenshotImage.data
                                    val deletedTime = System.currentTimeMillis()
                                    val recycleBin = manager.storageHelper
                                    val values = ContentValues()
                                    values.put("source_path", sourcePath)
                                    values.put("uuid", recycledScreenshotFilename)
                                    values.put("deleted_time", deletedTime)
                                    // insert returns the new row id or -1 on failure, so a
                                    // positive id counts as success.
                                    val ok = (recycleBin.dbHelper as DatabaseHelper).writableDatabase
                                        .insert("screenshot_recycle_bin", null, values) > 0L
                                    onSuccessCallback.accept(Pair(screenshotImage, ok))
                                } else {
                                    onSuccessCallback.accept(Pair(screenshotImage, false))
                                }
                            }
                        }

                        // The MediaStore row is deleted only once the file is gone from its
                        // original path, whether it was moved or was already missing.
                        if (!srcFile.exists()) {
                            contentResolver.delete(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                MediaStore.Images.Media._ID + "=?",
                                arrayOf(screenshotImage.id)
                            )
                        }
                    }
                }

                // onFinish runs once after all images, outside the lock.
                onFinish.run()
            }
        }
    }
}
