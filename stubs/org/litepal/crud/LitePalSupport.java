// Stand-in for LitePal's model base class (org.litepal.crud, not served by any registry): save()
// inserts the object as a new row, or updates its row once it has one (baseObjId > 0).
package org.litepal.crud;

import android.content.ContentValues;
import android.util.Log;

import org.litepal.Database;

/**
 * Only save and the id accessors exist here, so LitePal's delete, update, saveThrows and isSaved
 * are absent.
 */
public class LitePalSupport {
    private long baseObjId;

    public long getBaseObjId() {
        return baseObjId;
    }

    /** 0 makes the next save() insert a new row. */
    public void assignBaseObjId(long baseObjId) {
        this.baseObjId = baseObjId;
    }

    public boolean save() {
        try {
            String table = Database.table(getClass());
            ContentValues values = Database.values(this);
            if (baseObjId <= 0 || Database.db().update(table, values, "id = ?", new String[]{String.valueOf(baseObjId)}) == 0) {
                baseObjId = Database.db().insertOrThrow(table, null, values);
            }
            Database.setIdField(this, baseObjId);
            return true;
        } catch (Exception e) {
            Log.e("LitePal", "save failed", e);
            return false;
        }
    }
}
