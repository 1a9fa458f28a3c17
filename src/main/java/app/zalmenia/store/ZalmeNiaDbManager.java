package app.zalmenia.store;

import android.content.Context;

import app.database.FlatPositionMapper;
import app.db.DatabaseHelper;

public final class ZalmeNiaDbManager extends FlatPositionMapper {

    /**
     * The shared game database, kept typed for the repository and tasks that run their own
     * queries on the game_boost_app table.
     */
    public final DatabaseHelper dbHelper;

    /**
     * Every manager shares the single process-wide ZalmeNiaDatabase instance, so all of them work
     * on the same open database.
     */
    public ZalmeNiaDbManager(Context context) {
        super(context, ZalmeNiaDatabase.getInstance(context));
        this.dbHelper = (DatabaseHelper) primary;
    }

}
