package com.ralvotor.whitelabel.other.fcm.fcmNotification;

/**
 * Push messaging is not rebuilt; the class name only names the preference file that keeps the
 * breaking-news times.
 */
public class MyFirebaseMessagingService {
}
