/*
 * Maps a MIME type to one of sixteen integer type codes and to an icon drawable. getFileType
 * checks the exact table first, then the "image/", "video/" and "audio/" prefixes, then falls back
 * to TYPE_OTHER. getIcon switches on that result, so both methods share the same null and case
 * handling. Callers compare against the public constants, so their values are the contract.
 */
package filetype;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.ArrayMap;

import androidx.core.content.ContextCompat;

import alsato.antivirus.boost.applock.R;

/**
 * Sorts files into type groups by MIME type. The big-files filter asks for image, video, audio,
 * document, archive and APK files; every other type counts as "other".
 */
public final class FileTypeRegistry {
    /**
     * Codes run from 1 to 16 with no gaps. TYPE_AUDIO, TYPE_IMAGE, TYPE_VIDEO and TYPE_OTHER are
     * never put in TYPE_MAP and are reached only through the prefix checks or the final fallback.
     */
    public static final int TYPE_APK = 1;
    public static final int TYPE_AUDIO = 2;
    public static final int TYPE_WEB = 3;
    public static final int TYPE_XML = 4;
    public static final int TYPE_ARCHIVE = 5;
    public static final int TYPE_CONTACT = 6;
    public static final int TYPE_CALENDAR = 7;
    public static final int TYPE_EBOOK = 8;
    public static final int TYPE_IMAGE = 9;
    public static final int TYPE_PDF = 10;
    public static final int TYPE_PRESENTATION = 11;
    public static final int TYPE_VIDEO = 12;
    public static final int TYPE_TEXT = 13;
    public static final int TYPE_WORD = 14;
    public static final int TYPE_SPREADSHEET = 15;
    public static final int TYPE_OTHER = 16;

    /**
     * Exact MIME types. Types missing here fall back to their "image/", "video/" or "audio/"
     * prefix, and otherwise to TYPE_OTHER.
     */
    public static final ArrayMap<String, Integer> TYPE_MAP = new ArrayMap<>();

    static {
        // Every key is written in lower case, because getFileType lower-cases its input before the
        // lookup. A key added with capitals would never match.
        TYPE_MAP.put("application/vnd.android.package-archive", TYPE_APK);
        TYPE_MAP.put("text/html", TYPE_WEB);
        TYPE_MAP.put("application/xhtml+xml", TYPE_WEB);
        TYPE_MAP.put("text/xml", TYPE_XML);
        TYPE_MAP.put("application/xml", TYPE_XML);
        // Several spellings can share one group: both zip types, both rar types and both gzip
        // types all give TYPE_ARCHIVE.
        TYPE_MAP.put("application/zip", TYPE_ARCHIVE);
        TYPE_MAP.put("application/x-zip-compressed", TYPE_ARCHIVE);
        TYPE_MAP.put("application/rar", TYPE_ARCHIVE);
        TYPE_MAP.put("application/x-rar-compressed", TYPE_ARCHIVE);
        TYPE_MAP.put("application/x-7z-compressed", TYPE_ARCHIVE);
        TYPE_MAP.put("application/x-tar", TYPE_ARCHIVE);
        TYPE_MAP.put("application/gzip", TYPE_ARCHIVE);
        TYPE_MAP.put("application/x-gzip", TYPE_ARCHIVE);
        TYPE_MAP.put("text/x-vcard", TYPE_CONTACT);
        TYPE_MAP.put("text/vcard", TYPE_CONTACT);
        TYPE_MAP.put("text/calendar", TYPE_CALENDAR);
        TYPE_MAP.put("application/epub+zip", TYPE_EBOOK);
        TYPE_MAP.put("application/pdf", TYPE_PDF);
        TYPE_MAP.put("application/vnd.ms-powerpoint", TYPE_PRESENTATION);
        TYPE_MAP.put("application/vnd.openxmlformats-officedocument.presentationml.presentation", TYPE_PRESENTATION);
        TYPE_MAP.put("text/plain", TYPE_TEXT);
        TYPE_MAP.put("application/msword", TYPE_WORD);
        TYPE_MAP.put("application/vnd.openxmlformats-officedocument.wordprocessingml.document", TYPE_WORD);
        TYPE_MAP.put("application/vnd.ms-excel", TYPE_SPREADSHEET);
        TYPE_MAP.put("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", TYPE_SPREADSHEET);
        TYPE_MAP.put("text/csv", TYPE_SPREADSHEET);
    }

    /**
     * A null or empty MIME type gives TYPE_OTHER. The lookup ignores case.
     */
    public static int getFileType(String mimeType) {
        if (mimeType == null || mimeType.isEmpty()) {
            return TYPE_OTHER;
        }
        // Lowering first lets "Image/PNG" resolve exactly like "image/png", both in the table and
        // in the prefix checks below.
        String mime = mimeType.toLowerCase();
        Integer type = TYPE_MAP.get(mime);
        // An exact entry wins before any prefix is tried. For example, "text/csv" gives
        // TYPE_SPREADSHEET, "image/webp" misses the table and then matches the prefix to give
        // TYPE_IMAGE, and "application/json" ends as TYPE_OTHER.
        if (type != null) {
            return type;
        }
        if (mime.startsWith("image/")) {
            return TYPE_IMAGE;
        }
        if (mime.startsWith("video/")) {
            return TYPE_VIDEO;
        }
        if (mime.startsWith("audio/")) {
            return TYPE_AUDIO;
        }
        return TYPE_OTHER;
    }

    /**
     * Images, videos and audio have their own icons; every other type shows the plain document
     * icon.
     */
    public static Drawable getIcon(Context context, String mimeType) {
        int iconRes;
        // PDFs, archives, APKs, office files and TYPE_OTHER all land in the default branch and
        // share the plain document icon.
        switch (getFileType(mimeType)) {
            case TYPE_IMAGE:
                iconRes = R.drawable.ic_vector_doc_image;
                break;
            case TYPE_VIDEO:
                iconRes = R.drawable.ic_vector_doc_video;
                break;
            case TYPE_AUDIO:
                iconRes = R.drawable.ic_vector_doc_audio;
                break;
            default:
                iconRes = R.drawable.ic_vector_doc_default;
                break;
        }
        return ContextCompat.getDrawable(context, iconRes);
    }
}
