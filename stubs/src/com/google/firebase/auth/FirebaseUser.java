// Stand-in for com.google.firebase.auth.FirebaseUser (Firebase Authentication, not rebuilt). No one signs in here.
package com.google.firebase.auth;

public abstract class FirebaseUser {
}
