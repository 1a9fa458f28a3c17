package cleanerutils;

import alsato.antivirus.boost.applock.R;

/**
 * Title of each WhatsApp message category: 1 video, 2 image, 3 voice note, 4 audio, 5 document,
 * 6 junk files. Any other type gets the cleaner's own title.
 */
public final class MessageTypeMapper {

    /**
     * Returns a string resource id; the numbers must match JunkMessageItem.type, and unknown ones
     * fall back to the cleaner title.
     */
    public static int getTitleRes(int type) {
        switch (type) {
            case 1:
                return R.string.title_whatsapp_videos;
            case 2:
                return R.string.title_whatsapp_images;
            case 3:
                return R.string.title_whatsapp_voice_notes;
            case 4:
                return R.string.title_whatsapp_audio;
            case 5:
                return R.string.title_whatsapp_documents;
            case 6:
                return R.string.title_whatsapp_junk_files;
            default:
                return R.string.title_whatsapp_cleaner;
        }
    }
}
