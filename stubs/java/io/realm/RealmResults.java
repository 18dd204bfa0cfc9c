// Stand-in for Realm Java's io.realm.RealmResults: a list of the objects a query built (see Realm).
package io.realm;

import java.util.ArrayList;

public class RealmResults<E> extends ArrayList<E> {

    public void deleteAllFromRealm() {
        Realm.deleteAll(this);
    }
}
