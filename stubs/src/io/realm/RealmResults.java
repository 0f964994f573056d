// Stand-in for io.realm.RealmResults (Realm Java, not rebuilt: its native core does not load on a JVM): the objects a
// query found. Unlike Realm's live results it is a snapshot, and its objects are copies of the stored ones.
package io.realm;

import java.util.AbstractList;
import java.util.List;

public final class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final List<E> objects;

    RealmResults(List<E> objects) {
        this.objects = objects;
    }

    @Override
    public E get(int index) {
        return objects.get(index);
    }

    @Override
    public int size() {
        return objects.size();
    }
}
