// Stand-in for Realm Java's io.realm.RealmObject: the base of stored models (see Realm).
package io.realm;

import java.util.Map;

/**
 * Keeps its bookkeeping in package-private fields, so Jackson sees no property of its own.
 */
public abstract class RealmObject {

    /** The realm that built this object, its row and the row's values when built; null realm when unmanaged. */
    Realm realm;
    long rowId;
    Map<String, Object> snapshot;

    public final void deleteFromRealm() {
        realm.writableRows().remove(rowId);
    }
}
