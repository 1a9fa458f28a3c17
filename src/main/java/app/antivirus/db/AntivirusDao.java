/*
 * Data-access object tied to the shared antivirus database; it adds only a constructor that hands
 * FlatPositionMapper that singleton.
 */
package app.antivirus.db;

import android.content.Context;

import app.database.FlatPositionMapper;

public final class AntivirusDao extends FlatPositionMapper {
    public AntivirusDao(Context context) {
        super(context, AntivirusDatabase.getInstance(context));
    }
}
