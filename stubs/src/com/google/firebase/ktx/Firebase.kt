// Stand-in for com.google.firebase.ktx.Firebase (Firebase Kotlin extensions, not rebuilt): the receiver of the
// Kotlin extension properties such as Firebase.database. Kotlin, since its callers use it as a Kotlin object.
package com.google.firebase.ktx

object Firebase
