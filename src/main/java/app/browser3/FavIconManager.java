/*
 * Caches site favicons as files named from the page URL, in a temp folder and a final folder under
 * external storage. writeTempFavIcon encodes the bitmap as PNG, XORs it through XorOutputStream
 * into a "_temp" file and renames that into the temp folder. saveFavIcon runs that step and then
 * renames the result into the final folder, while commitFavIcon does only the final move for a
 * file already written. An existing final file is never replaced, so the first stored icon for a
 * URL stays.
 */
package app.browser3;

import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.core2.ThLogger;
import ioutil.IoUtils;
import app.util2.FormatUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

public final class FavIconManager
{
    public static final ThLogger logger = new ThLogger("FavIconController");
    
    /**
     * Maps a URL to its final favicon file. A null or empty URL, a null hash or a hashing
     * exception gives null. The same URL gives the same name every time, and that is how a temp
     * copy is matched to its final copy.
     */
    @Nullable
    public static File getFavIconFile(@Nullable String url)
    {
        if (TextUtils.isEmpty(url))
        {
            return null;
        }
        
        File folder = new File(AppDataPaths.getFavIconDir());
        try
        {
            String fileName = FormatUtils.sha1(url);
            if (fileName == null)
            {
                return null;
            }
            return new File(folder, fileName);
        }
        catch (NoSuchAlgorithmException | UnsupportedEncodingException e)
        {
            logger.logError(null, e);
            return null;
        }
    }
    
    public static FavIconManager sInstance;
    
    /**
     * Lazily creates the shared instance. Every operation here is static, so the instance carries
     * no state.
     */
    public static FavIconManager getInstance()
    {
        if (sInstance == null)
        {
            // Check again if to avoid locking.
            synchronized (FavIconManager.class)
            {
                if (sInstance == null)
                {
                    sInstance = new FavIconManager();
                }
            }
        }
        return sInstance;
    }
    
    /**
     * Uses the same naming as getFavIconFile, but inside the temp folder.
     */
    @Nullable
    public static File getTempFavIconFile(@Nullable String url)
    {
        if (TextUtils.isEmpty(url))
        {
            return null;
        }
        
        File folder = new File(AppDataPaths.getFavIconTempDir());
        try
        {
            String fileName = FormatUtils.sha1(url);
            if (fileName == null)
            {
                return null;
            }
            return new File(folder, fileName);
        }
        catch (NoSuchAlgorithmException | UnsupportedEncodingException e)
        {
            logger.logError(null, e);
            return null;
        }
    }
    
    /**
     * Moves a temp icon that was already written into the final folder. If no temp file exists,
     * nothing happens.
     */
    public static void commitFavIcon(@Nullable String url)
    {
        if (url == null)
        {
            return;
        }
        
        File outFavIconFile = getFavIconFile(url);
        if (outFavIconFile == null)
        {
            return;
        }
        
        if (outFavIconFile.exists())
        {
            return;
        }
        
        // Create parent dirs.
        File parentDir = outFavIconFile.getParentFile();
        // mkdirs is tried only when the folder is missing; a failure is logged and stops the move.
        if (!parentDir.exists() && !parentDir.mkdirs())
        {
            logger.logError("Fail to create dir, path: " + parentDir.getAbsolutePath(), null);
            return;
        }
        
        // Rename file.
        File tempFile = getTempFavIconFile(url);
        // A failed rename is only logged, and the temp file stays where it is.
        if (tempFile != null && tempFile.exists() && !tempFile.renameTo(outFavIconFile))
        {
            logger.logError("Fail to rename file, " + tempFile.getAbsolutePath() + " -> " + outFavIconFile.getAbsolutePath(), null);
        }
    }
    
    /**
     * Writes a new icon and publishes it in one call. A null URL, a null bitmap or an existing
     * final file makes it do nothing.
     */
    public static void saveFavIcon(@Nullable String url, @Nullable Bitmap favIconBitmap)
    {
        if (url == null || favIconBitmap == null)
        {
            return;
        }
        
        File outFavIconFile = getFavIconFile(url);
        if (outFavIconFile == null)
        {
            return;
        }
        
        if (outFavIconFile.exists())
        {
            return;
        }
        
        // Create parent dirs.
        File parentDir = outFavIconFile.getParentFile();
        if (!parentDir.exists() && !parentDir.mkdirs())
        {
            logger.logError("Fail to create dir, path: " + parentDir.getAbsolutePath(), null);
            return;
        }
        
        // Write file.
        File tempFile = getTempFavIconFile(url);
        if (tempFile == null)
        {
            return;
        }
        // writeTempFavIcon derives the same temp path from the URL, so tempFile points at the file
        // it produced.
        if (!writeTempFavIcon(url, favIconBitmap))
        {
            return;
        }
        // Rename file.
        if (!tempFile.renameTo(outFavIconFile))
        {
            logger.logError("Fail to rename file, " + tempFile.getAbsolutePath() + " -> " + outFavIconFile.getAbsolutePath(), null);
        }
    }
    
    /**
     * Writes through an intermediate "<name>_temp" file, so the file in the temp folder appears
     * only after the write has finished and been renamed.
     */
    public static boolean writeTempFavIcon(@Nullable String url, @Nullable Bitmap bitmap)
    {
        if (url == null || bitmap == null)
        {
            return false;
        }
        
        File finalFile = getTempFavIconFile(url);
        if (finalFile == null)
        {
            return false;
        }
        
        File tempFile = new File(finalFile.getAbsolutePath() + "_temp");
        // A leftover intermediate file from an earlier attempt is removed first; if it cannot be
        // deleted, the write is abandoned.
        if (tempFile.exists() && !tempFile.delete())
        {
            logger.logError("Fail to delete file, path: " + tempFile.getAbsolutePath(), null);
            return false;
        }
        
        File tempParentDir = tempFile.getParentFile();
        if (!tempParentDir.exists() && !tempParentDir.mkdirs())
        {
            logger.logError("Fail to create dir, path: " + tempParentDir.getAbsolutePath(), null);
            return false;
        }
        
        try
        {
            XorOutputStream outputStream = null;
            try
            {
                // Every PNG byte is XORed before it reaches disk, so readers need XorInputStream
                // to get the image back.
                outputStream = new XorOutputStream(new FileOutputStream(tempFile));
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            }
            finally
            {
                // Closing in finally releases the file handle even when compress throws.
                IoUtils.close(outputStream);
            }
            
            
            // A failed rename returns false and leaves the "_temp" file behind; the next call
            // deletes it before writing.
            if (!tempFile.renameTo(finalFile))
            {
                logger.logError("Fail to rename file, " + tempFile.getAbsolutePath() + " -> " + finalFile.getAbsolutePath(), null);
                return false;
            }
        }
        catch (FileNotFoundException e)
        {
            logger.logError(null, e);
        }
        
        return true;
    }
    
}
