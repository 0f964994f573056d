// Stand-in for io.realm.annotations.PrimaryKey (Realm Java, not rebuilt: its native core does not load on a JVM).
// Marks the field that identifies an object; copyToRealmOrUpdate replaces the stored object with the same key.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
