/*
 * Finds storage roots and caches them as StorageInfo entries. findAllExternalStorage adds the
 * primary external storage, then tries external files directories, the StorageManager volume list,
 * the SECONDARY_STORAGE variable and /system/etc/vold.fstab, in that order. It stops at the first
 * source that adds a new valid path. isValidStoragePath gates every secondary candidate, and a
 * shared set keeps paths unique. getStorageList runs the scan once and serves copies of the cached
 * result afterwards.
 */
package app.util2;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;

import androidx.core.content.ContextCompat;

import app.core2.AppHolder;
import app.core2.ThLogger;

import ioutil.IoUtils;

import storage.StorageInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;

public final class StorageUtils {
    public static final ThLogger LOG = new ThLogger("StorageUtils");
    /**
     * Null until the first getStorageList scan; after that, the method returns copies of it
     * instead of scanning again.
     */
    public static ArrayList<StorageInfo> cachedStorages;

    /**
     * Verify that the path is a valid storage right or not.
     *
     * @param path Storage path
     * @return Verify result.
     */
    public static boolean isValidStoragePath(String path) {
        // A null path is simply rejected, so callers can pass the result of a failed lookup
        // straight in.
        if (path != null) {
            File storageFile = new File(path);
            if (storageFile.exists()) {
                // Verify that the storage exists and the total size > 0.
                long totalSize = FileUtils.getStorageInfo(path).total;
                if (totalSize > 0){
                    LOG.logDebugText("SdcardPath: " + path + " exist.");
                    return true;
                } else {
                    LOG.logDebugText(path + " total size is 0. Not set it as storage.");
                }
            } else {
                LOG.logDebugText(path + " doesn't exist. Not set it as storage.");
            }
        }
        return false;
    }

    /**
     * Returns null when there is no application or on any exception; otherwise returns the storage
     * root of each external files directory, which may be an empty list.
     */
    private static ArrayList<String> getAllExternalStoragesByExternalFileDirs() {
        LOG.logDebugText("getAllExternalStoragesByExternalFileDirs");
        Application application = AppHolder.application;
        if (application == null) {
            return null;
        }
        try {
            File[] externalFilesDirs = ContextCompat.getExternalFilesDirs(application, null);
            if (externalFilesDirs.length <= 0) {
                return null;
            }
            ArrayList<String> paths = new ArrayList<>();
            for (File file : externalFilesDirs) {
                LOG.logDebugText("getAllExternalStoragesByExternalFileDirs, file:" + file);
                String absolutePath = file.getAbsolutePath();
                // For /storage/emulated/0/Android/data/<package>/files the marker starts at index
                // 20, and substring(0, 19) yields /storage/emulated/0. An index of -1 (no marker)
                // or 0 is skipped.
                int index = absolutePath.indexOf("Android/data/" + AppHolder.application.getPackageName() + "/files");
                if (index > 0) {
                    // Storage root without the trailing separator
                    paths.add(absolutePath.substring(0, index - 1));
                }
            }
            return paths;
        } catch (Exception exception) {
            return null;
        }
    }

    public static ArrayList<StorageInfo> findAllExternalStorage() {
        LOG.logDebugText("==> findAllExternalStorage");
        
        ArrayList<StorageInfo> result = new ArrayList<>();
        HashSet<String> foundStorageSet = new HashSet<>();
        
        // Get device storage
        File deviceStorage = Environment.getExternalStorageDirectory();
        if (deviceStorage != null) {
            LOG.logDebugText("Add device storage: " + deviceStorage.getAbsolutePath());
            result.add(new StorageInfo(2, deviceStorage.getAbsolutePath()));
            foundStorageSet.add(deviceStorage.getAbsolutePath());
        } else {
            LOG.logDebugText("Device storage is null");
        }

        // This is 0 or 1, depending on the primary storage; each later source is tried only while
        // nothing has been added beyond this count.
        int previousCount = result.size();

        // Get sdcard from ExternalFileDir
        LOG.logDebugText("Get sdcard from ExternalFileDir");
        ArrayList<String> externalStorages = getAllExternalStoragesByExternalFileDirs();
        if (externalStorages != null && externalStorages.size() > 0) {
            for (String storage : externalStorages) {
                // Paths are compared as exact strings, so the same storage under two spellings is
                // not merged.
                boolean shouldAdd = isValidStoragePath(storage) && !foundStorageSet.contains(storage);
                if (shouldAdd) {
                    LOG.logDebugText("Add sdcard by Android ExternalFileDirs: " + storage);
                    result.add(new StorageInfo(3, storage));
                    foundStorageSet.add(storage);
                }
            }
        }
        
        // If external storage found, return
        if (result.size() > previousCount) {
            return result;
        }
        
        // Get sdcard from Android Storage Manager
        StorageManager storageManager = (StorageManager) AppHolder.application.getSystemService(Context.STORAGE_SERVICE);
        String removableExternalStoragePath = null;
        Method getPackageNameMethod = null;

        try {
            // Get the StorageVolume class (hidden)
            Class<?> storageVolumeClazz = Class.forName("android.os.storage.StorageVolume");
            // Get the getVolumeList method of the StorageManager class
            Method getVolumeListMethod = storageManager.getClass().getMethod("getVolumeList");
            // Get the getPath() method in the StorageVolume class
            getPackageNameMethod = storageVolumeClazz.getMethod("getPath");
            // Get the isRemovable method in the StorageVolume class
            Method isRemovableMethod = storageVolumeClazz.getMethod("isRemovable");
            // Call getVolumeList of StorageManager and get all StorageVolumes
            Object storageVolumes = getVolumeListMethod.invoke(storageManager);
            
            for (int i = 0; i < Array.getLength(storageVolumes); i++) {
                // Get the StorageVolume object.
                Object storageVolume = Array.get(storageVolumes, i);
                // Get file path and judge whether it is sdcard
                String storagePath = ((String) getPackageNameMethod.invoke(storageVolume));
                boolean isRemovable = ((Boolean) isRemovableMethod.invoke(storageVolume)).booleanValue();

                if (true == isRemovable) {
                    removableExternalStoragePath = storagePath;
                    break;
                }
            }
        } catch (ClassNotFoundException exception) {
            // Each reflection failure is logged and leaves the path null, which isValidStoragePath
            // then rejects.
            LOG.logWarning(null, exception);
        } catch (InvocationTargetException exception) {
            LOG.logWarning(null, exception);
        } catch (NoSuchMethodException exception) {
            LOG.logWarning(null, exception);
        } catch (IllegalAccessException exception) {
            LOG.logWarning(null, exception);
        }
        
        LOG.logDebugText("Get sdcard by StorageManager:" + removableExternalStoragePath);
        if (isValidStoragePath(removableExternalStoragePath) && !foundStorageSet.contains(removableExternalStoragePath)) {
            LOG.logDebugText("Add sdcard by StorageManager:" + removableExternalStoragePath);
            result.add(new StorageInfo(3, removableExternalStoragePath));
            foundStorageSet.add(removableExternalStoragePath);
        }
        
        if (result.size() > previousCount) {
            return result;
        }
        
        // Get storage by environment variable
        String envVariableSdcardPath = System.getenv("SECONDARY_STORAGE");
        LOG.logDebugText("get storage by SECONDARY_STORAGE: " + envVariableSdcardPath);
        if (isValidStoragePath(envVariableSdcardPath) && !foundStorageSet.contains(envVariableSdcardPath)) {
            LOG.logDebugText("Add sdcard by SECONDARY_STORAGE:" + envVariableSdcardPath);
            result.add(new StorageInfo(3, envVariableSdcardPath));
            foundStorageSet.add(envVariableSdcardPath);
        }

        if (result.size() > previousCount) {
            return result;
        }
        
        // Get sdcard from file
        LOG.logDebugText("Get sdcard from File");
        ArrayList<String> storageList = null;
        // Last source: the mount lines of the vold table, read only when the file exists.
        File vold = new File("/system/etc/vold.fstab");
        if (vold.exists()) {
            FileReader vold_fstab = null;
            BufferedReader buffer = null;
            try {
                vold_fstab = new FileReader("/system/etc/vold.fstab");
                buffer = new BufferedReader(vold_fstab);
                storageList = new ArrayList<String>();

                while (buffer.ready()) {
                    String line = buffer.readLine().trim();
                    if (line.startsWith("dev_mount")) {
                        // Fields are split on single spaces. For dev_mount sdcard /mnt/sdcard auto
                        // /devices/x, the label is sdcard and the mount point /mnt/sdcard is kept.
                        // Lines with fewer than five fields, or with another label, are skipped.
                        String[] parts = line.split(" ");
                        boolean legalStorage = parts.length >= 5 
                            && parts[0].equals("dev_mount") 
                            && (parts[1].equals("sdcard") || parts[1].equals("ext_card"));
                        
                        if (legalStorage) {
                            String mount_point = parts[2];
                            storageList.add(mount_point);
                        }
                    }
                }

            } catch (Exception exception) {
                // Any read or parse error discards all mount points collected so far.
                storageList = null;
            } finally {
                IoUtils.closeQuietly(vold_fstab);
                IoUtils.closeQuietly(buffer);
            }
        }
        
        if (storageList != null) {
            for (String storage : storageList) {
                if (isValidStoragePath(storage) && !foundStorageSet.contains(storage)) {
                    LOG.logDebugText("Add sdcard by file: " + storage);
                    result.add(new StorageInfo(3, storage));
                    foundStorageSet.add(storage);
                }
            }
        }
        
        // Reached when all earlier sources added nothing; the list may hold only the primary
        // storage or be empty.
        return result;
    }

    /**
     * Synchronized so that concurrent first callers scan only once. The first call returns the
     * scan result itself while the cache keeps its own copy, and later calls return a fresh copy,
     * so callers can modify what they get without touching the cache.
     */
    public static synchronized ArrayList<StorageInfo> getStorageList() {
        if (cachedStorages != null) {
            return new ArrayList<>(cachedStorages);
        }
        
        ArrayList<StorageInfo> storages = findAllExternalStorage();
        cachedStorages = new ArrayList<>(storages);
        return storages;
    }
}
