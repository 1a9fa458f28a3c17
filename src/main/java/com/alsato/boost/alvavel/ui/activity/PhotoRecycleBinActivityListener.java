package com.alsato.boost.alvavel.ui.activity;

import app.alvavel.ui.RecycledPhotoAdapter;

/**
 * The recycle-bin grid's callback into its screen: the adapter reaches the activity through it to
 * update the delete and restore buttons and to open a photo's preview.
 */
public final class PhotoRecycleBinActivityListener implements RecycledPhotoAdapter.Listener {
    /**
     * A strong reference: while the adapter holds this listener, the activity cannot be collected.
     */
    public final PhotoRecycleBinActivity activity;

    public PhotoRecycleBinActivityListener(PhotoRecycleBinActivity activity) {
        this.activity = activity;
    }
}
