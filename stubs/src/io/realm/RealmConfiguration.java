// Stand-in for io.realm.RealmConfiguration (Realm Java, not rebuilt: its native core does not load on a JVM): names
// the Realm to open.
package io.realm;

public final class RealmConfiguration {
    private final String realmFileName;
    private final boolean deleteRealmIfMigrationNeeded;

    private RealmConfiguration(Builder builder) {
        this.realmFileName = builder.fileName;
        this.deleteRealmIfMigrationNeeded = builder.deleteRealmIfMigrationNeeded;
    }

    String getRealmFileName() {
        return realmFileName;
    }

    public static final class Builder {
        private final String fileName = "default.realm";
        private boolean deleteRealmIfMigrationNeeded;

        /** The schema of the in-memory store never changes, so no migration is ever needed. */
        public Builder deleteRealmIfMigrationNeeded() {
            deleteRealmIfMigrationNeeded = true;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
