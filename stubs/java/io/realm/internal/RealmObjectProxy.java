// Stand-in for Realm Java's io.realm.internal.RealmObjectProxy (generated proxies implement it; the stand-in has none).
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
