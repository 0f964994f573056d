// Stand-in for com.google.firebase.auth.FirebaseAuth (Firebase Authentication, not rebuilt). There is no sign-in
// service: no user is ever signed in.
package com.google.firebase.auth;

import androidx.annotation.Nullable;

public final class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    @Nullable
    public FirebaseUser getCurrentUser() {
        return null;
    }
}
