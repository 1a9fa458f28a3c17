/*
 * Holds one image's MediaStore columns, each field filled by Gson through the column name in its
 * @SerializedName, and groups lists of such images by the calendar month they were added.
 * groupAndSortByAddDay puts images into buckets under a "yyyy/MM" key and turns each bucket into
 * an ImageGroup through toImageGroup. It then orders the groups with compareGroupsByLatestDate,
 * newest first.
 */
package com.alsato.boost.calvovia.model;

import android.provider.MediaStore;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import ab.ImageGroup;

import com.google.gson.annotations.SerializedName;

import util.CollectionUtils;

@Keep
public class ScreenshotImage implements Serializable {

    /**
     * Gson fills each field from the key named in its annotation, which is the MediaStore column
     * name, not from the field name.
     */
    @SerializedName(MediaStore.Images.Media._ID)
    private String id;
    @SerializedName(MediaStore.Images.Media.TITLE)
    private String title;
    @SerializedName(MediaStore.Images.Media.DISPLAY_NAME)
    private String displayName;
    @SerializedName(MediaStore.Images.Media.MIME_TYPE)
    private String mimeType;
    @SerializedName(MediaStore.Images.Media.SIZE)
    private long size;
    @SerializedName(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)
    private String bucketDisplayName;
    @SerializedName(MediaStore.Images.Media.BUCKET_ID)
    private String bucketId;
    /**
     * Seconds since the epoch, as MediaStore stores it, which is why grouping multiplies it by
     * 1000.
     */
    @SerializedName(MediaStore.Images.Media.DATE_ADDED)
    private long dateAdded;
    @SerializedName(MediaStore.Images.Media.DATE_MODIFIED)
    private long dateModified;
    @SerializedName(MediaStore.Images.Media.DATA)
    private String data;
    @SerializedName(MediaStore.Images.Media.WIDTH)
    private int width;
    @SerializedName(MediaStore.Images.Media.HEIGHT)
    private int height;

    public String getBucketDisplayName() {
        return bucketDisplayName;
    }

    public String getBucketId() {
        return bucketId;
    }

    public String getData() {
        return data;
    }

    public long getDateAdded() {
        return dateAdded;
    }

    public long getDateModified() {
        return dateModified;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getHeight() {
        return height;
    }

    public String getId() {
        return id;
    }

    public String getMimeType() {
        return mimeType;
    }

    public long getSize() {
        return size;
    }

    public String getTitle() {
        return title;
    }

    public int getWidth() {
        return width;
    }

    public void setBucketDisplayName(String bucketDisplayName) {
        this.bucketDisplayName = bucketDisplayName;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public void setDateModified(long dateModified) {
        this.dateModified = dateModified;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @NonNull
    public static ArrayList<ImageGroup> groupAndSortByAddDay(List<ScreenshotImage> screenshotImages) {
        // A null or empty input leaves the map empty, and the result is an empty list. Every list
        // stored here holds at least one image, which compareGroupsByLatestDate relies on.
        Map<String, ArrayList<ScreenshotImage>> groups = new HashMap<>();

        if (screenshotImages != null && screenshotImages.size() > 0) {
            // Month keys follow the default locale and time zone, so one image can fall into
            // different months on devices set to different zones.
            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM", Locale.getDefault());
            for (ScreenshotImage image : screenshotImages) {
                // Converts seconds to milliseconds, so 1,700 becomes 1,700,000. Images of one
                // month share a key and keep their input order in that month's list.
                String date = sdf.format(new Date(image.getDateAdded() * 1000L));
                ArrayList<ScreenshotImage> group = groups.get(date);
                if (group == null)
                    group = new ArrayList<>();
                group.add(image);
                groups.put(date, group);
            }
        }

        // HashMap order is unspecified, so this list has no meaningful order until the sort below.
        Set<Map.Entry<String, ArrayList<ScreenshotImage>>> entries = groups.entrySet();
        ArrayList<ImageGroup> result = CollectionUtils.mapSetToList(entries, ScreenshotImage::toImageGroup);

        // sort by date
        Collections.sort(result, ScreenshotImage::compareGroupsByLatestDate);

        return result;
    }

    public static ImageGroup toImageGroup(Map.Entry<String, ArrayList<ScreenshotImage>> entry) {
        return new ImageGroup(entry.getKey(), entry.getValue());
    }

    /**
     * Compares the first image of each group, which is the first image of that month met in the
     * input. The result is negated so larger timestamps come first: 200 against 100 gives 1,
     * negated to -1, which puts 200 ahead. Ties return 0, and Collections.sort keeps tied groups
     * in their current order.
     */
    public static int compareGroupsByLatestDate(ImageGroup o1, ImageGroup o2) {
        long d1 = o1.images.get(0).getDateAdded();
        long d2 = o2.images.get(0).getDateAdded();
        return -Long.compare(d1, d2);
    }
}
