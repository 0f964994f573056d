// Stand-in for the Cast framework module of Google Play services (com.google.android.gms.cast.framework.dynamite),
// which play-services-cast-framework (served) loads from the Play services app through DynamiteModule. A JVM has no
// Play services app, so this descriptor offers the module locally: DynamiteModule then loads CastDynamiteModuleImpl
// from the app's own class loader.
package com.google.android.gms.dynamite.descriptors.com.google.android.gms.cast.framework.dynamite;

public class ModuleDescriptor {
    public static final String MODULE_ID = "com.google.android.gms.cast.framework.dynamite";
    public static final int MODULE_VERSION = 1;
}
