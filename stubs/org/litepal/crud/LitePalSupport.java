/*
 * Stand-in for LitePal's LitePalSupport (see org/litepal/LitePal.java): save, delete, update.
 */
package org.litepal.crud;

import org.litepal.LitePal;

import java.lang.reflect.Field;

public class LitePalSupport {

    // The row this model is saved as; 0 while unsaved or after delete.
    private transient long baseObjId;

    public void assignBaseObjId(long id) {
        baseObjId = id;
        try {
            Field idField = LitePal.idField(getClass());
            if (idField != null) {
                if (idField.getType() == int.class || idField.getType() == Integer.class) idField.set(this, (int) id);
                else idField.set(this, id);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Inserts an unsaved (or deleted) model as a new row and sets its id; updates a saved one.
     */
    public boolean save() {
        if (baseObjId > 0) {
            return update(baseObjId) > 0;
        }
        long id = LitePal.database(getClass()).insert(LitePal.quote(getClass().getSimpleName()), null, LitePal.values(this));
        if (id < 0) return false;
        assignBaseObjId(id);
        return true;
    }

    public int delete() {
        if (baseObjId <= 0) return 0;
        int rows = LitePal.database(getClass()).delete(LitePal.quote(getClass().getSimpleName()),
                "\"id\" = ?", new String[]{String.valueOf(baseObjId)});
        baseObjId = 0;
        return rows;
    }

    /**
     * Every field is written here, zeros and nulls included; real LitePal's update(id) skips
     * fields that hold their default values unless setToDefault names them.
     */
    public int update(long id) {
        return LitePal.database(getClass()).update(LitePal.quote(getClass().getSimpleName()), LitePal.values(this),
                "\"id\" = ?", new String[]{String.valueOf(id)});
    }
}
