// Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfigValue (Firebase Remote Config, not rebuilt).
package com.google.firebase.remoteconfig;

public interface FirebaseRemoteConfigValue {
    /** One of FirebaseRemoteConfig.VALUE_SOURCE_STATIC, VALUE_SOURCE_DEFAULT, VALUE_SOURCE_REMOTE. */
    int getSource();
}
