// Stand-in for Realm Java's io.realm.RealmList: a plain list; a stored object keeps a copy (see Realm).
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {

    public void deleteAllFromRealm() {
        Realm.deleteAll(this);
    }
}
