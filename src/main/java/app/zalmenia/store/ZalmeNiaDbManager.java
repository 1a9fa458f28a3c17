package app.zalmenia.store;

import android.content.Context;

import app.database.FlatPositionMapper;

public final class ZalmeNiaDbManager extends FlatPositionMapper {

    /**
     * Every manager shares the single process-wide ZalmeNiaDatabase instance, so all of them work
     * on the same open database.
     */
    public ZalmeNiaDbManager(Context context) {
        super(context, ZalmeNiaDatabase.getInstance(context));
    }

}
