// Stand-in for io.realm.RealmQuery (Realm Java, not rebuilt: its native core does not load on a JVM): a query over
// one stored class.
package io.realm;

public final class RealmQuery<E extends RealmObject> {
    private final Realm realm;
    private final Class<E> clazz;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    /** Every stored object of the class, in the order they were first stored. */
    public RealmResults<E> findAll() {
        return new RealmResults<>(realm.findAll(clazz));
    }
}
