// Stand-in for io.realm.RealmObject (Realm Java, not rebuilt: its native core does not load on a JVM): the base class
// of the classes Realm stores. Subclasses need a no-argument constructor, as with Realm.
package io.realm;

public abstract class RealmObject {
}
