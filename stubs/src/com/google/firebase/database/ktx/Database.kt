// Stand-in for com.google.firebase.database.ktx (Firebase Realtime Database Kotlin extensions, not rebuilt).
// Kotlin, since its callers use it as an extension property.
package com.google.firebase.database.ktx

import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.ktx.Firebase

val Firebase.database: FirebaseDatabase
    get() = FirebaseDatabase.getInstance()
