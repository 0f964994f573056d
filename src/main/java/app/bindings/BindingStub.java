/*
 * Loading the class reads Unbinder.EMPTY once, and initialize() only calls the empty setUp().
 */
package app.bindings;

import butterknife.Unbinder;

public final class BindingStub {
    static { Unbinder u = Unbinder.EMPTY; }
    public static void initialize() { setUp(); }
    public static void setUp() {}
}
