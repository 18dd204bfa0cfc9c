// Stand-in for Realm Java's io.realm.RealmConfiguration: owns an in-memory store (see Realm), empty when built.
package io.realm;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RealmConfiguration {

    long schemaVersion;
    RealmMigration migration;
    /** The committed rows by id; a transaction that succeeds replaces them with its copy. */
    volatile Map<Long, Realm.Row> rows = new LinkedHashMap<>();
    /** Counted on the writer thread only. */
    long lastRowId;
    final RealmSchema schema = new RealmSchema();
    /** Runs this store's transactions one at a time in call order. */
    final ExecutorService writer = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "realm-writer");
        thread.setDaemon(true);
        return thread;
    });

    public static class Builder {
        private final RealmConfiguration configuration = new RealmConfiguration();

        public Builder schemaVersion(long schemaVersion) {
            configuration.schemaVersion = schemaVersion;
            return this;
        }

        public Builder migration(RealmMigration migration) {
            configuration.migration = migration;
            return this;
        }

        public RealmConfiguration build() {
            return configuration;
        }
    }
}
