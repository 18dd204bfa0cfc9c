// Stand-in for Realm Java's io.realm.DynamicRealm: only the schema of a configuration's in-memory store.
package io.realm;

public class DynamicRealm {

    private final RealmConfiguration configuration;

    private DynamicRealm(RealmConfiguration configuration) {
        this.configuration = configuration;
    }

    public static DynamicRealm getInstance(RealmConfiguration configuration) {
        return new DynamicRealm(configuration);
    }

    public RealmSchema getSchema() {
        return configuration.schema;
    }
}
