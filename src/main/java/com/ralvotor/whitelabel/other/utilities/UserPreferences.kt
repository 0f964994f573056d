/*
 * Keeps the signed-in user's session, identity and profile fields in one private SharedPreferences
 * file named after the app. Every getter reads the file afresh, falling back to "", false or 0
 * when a key is absent. Every setter writes one key and calls apply(), so the new value is visible
 * to reads at once while the disk write happens in the background. saveUserData writes all fields
 * and then works out and stores the logged-in flag from the SSO configuration. updateUserData
 * writes only the profile fields and leaves the session key, user id, token, email, subscriber
 * status and logged-in flag as they were.
 */
package com.ralvotor.whitelabel.other.utilities

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils

import com.ralvotor.whitelabel.R
import com.ralvotor.whitelabel.entity.AppConfiguration
import com.ralvotor.whitelabel.other.log.WLLog

import java.util.Locale

class UserPreferences(context: Context) {

    companion object {
        private const val userIdKey = "PREF_KEY_CURRENT_USER_ID"
        private const val accessTokenKey = "PREF_KEY_ACCESS_TOKEN"
        private const val sessionKey = "PREF_KEY_USER_SESSION_KEY"

        private const val firstNameKey = "PREF_KEY_CURRENT_USER_FIRST_NAME"
        private const val lastNameKey = "PREF_KEY_CURRENT_USER_LAST_NAME"
        private const val emailIdKey = "PREF_KEY_CURRENT_USER_EMAIL"
        private const val mobileNumberKey = "PREF_KEY_CURRENT_USER_MOBILE"
        private const val profileImageKey = "PREF_KEY_CURRENT_USER_PROFILE_IMAGE"
        private const val activeSubscriberStatus = "PREF_KEY_USER_ACTIVE_SUBSCRIBER"
        private const val creditsKey = "PREF_KEY_USER_CREDITS"
        private const val genderKey = "PREF_KEY_CURRENT_USER_GENDER"
        private const val countryKey = "PREF_KEY_CURRENT_USER_COUNTRY"
        private const val dobKey = "PREF_KEY_CURRENT_USER_DOB"
        private const val aboutKey = "PREF_KEY_CURRENT_USER_ABOUT"

        private const val loggedInModeKey = "PREF_KEY_USER_LOGGED_IN_MODE"
    }

    /**
     * The file name is the app_name string plus "-pref"; an app named "Foo", for example, uses
     * "Foo-pref".
     */
    private val preferences: SharedPreferences
    private val appContext: Context

    init {
        appContext = context
        preferences = context.getSharedPreferences(context.getString(R.string.app_name) + "-pref", Context.MODE_PRIVATE)
    }

    fun getContext(): Context {
        return appContext
    }

    /**
     * Saving null through putString removes the key, so after saveUserId(null) this returns "" and
     * not null.
     */
    fun getUserId(): String? {
        return preferences.getString(userIdKey, "")
    }

    fun getAccessToken(): String? {
        return preferences.getString(accessTokenKey, "")
    }

    // Read as a property by most Kotlin callers; Java and MyOrdersActivity call getSessionKey().
    val sessionKey: String? @JvmName("sessionKey") get() = getSessionKey()

    /**
     * The companion constant and the sessionKey property have the same name, so the read below is
     * qualified with UserPreferences to reach the constant and not the property.
     */
    fun getSessionKey(): String? {
        return preferences.getString(UserPreferences.sessionKey, "")
    }

    val firstName: String? get() {
        return preferences.getString(firstNameKey, "")
    }

    val lastName: String? get() {
        return preferences.getString(lastNameKey, "")
    }

    /**
     * Absent names read as "", so a first name "A" with no last name gives "A " and two absent
     * names give " ".
     */
    fun getUserFullName(): String? {
        return firstName + " " + lastName
    }

    val emailId: String? get() {
        return preferences.getString(emailIdKey, "")
    }

    val mobileNumber: String? get() {
        return preferences.getString(mobileNumberKey, "")
    }

    val profileImage: String? get() {
        return preferences.getString(profileImageKey, "")
    }

    fun getActiveSubscriberStatus(): Boolean {
        return preferences.getBoolean(activeSubscriberStatus, false)
    }

    fun getCredits(): Int {
        return preferences.getInt(creditsKey, 0)
    }

    val gender: String? get() {
        return preferences.getString(genderKey,"")
    }

    val dob: String? get() {
        return preferences.getString(dobKey,"")
    }

    val country: String? get() {
        return preferences.getString(countryKey,"")
    }

    val about: String? get() {
        return preferences.getString(aboutKey,"")
    }

    val loggedInMode: Boolean get() {
        return preferences.getBoolean(loggedInModeKey, false)
    }

    /**
     * The session key, user id, access token, email and subscriber status are not touched, and
     * loggedInMode is not recomputed here.
     */
    fun updateUserData(firstName: String?,
                       lastName: String?,
                       mobileNumber: String?,
                       profileImage: String?,
                       gender: String?,
                       country: String?,
                       dob: String?,
                       about: String?) {

        saveFirstName(firstName)
        saveLastName(lastName)
        saveMobileNumber(mobileNumber)
        saveProfileImage(profileImage)
        saveGender(gender)
        saveDOB(dob)
        saveAbout(about)
        saveCountry(country)

    }

    fun saveUserId(userId: String?) {
        preferences.edit()
            .putString(userIdKey, userId)
            .apply()
    }

    fun saveSessionKey(sessionKey: String?) {
        preferences.edit()
            .putString(UserPreferences.sessionKey, sessionKey)
            .apply()
    }

    fun saveAccessToken(accessToken: String?) {
        preferences.edit()
            .putString(accessTokenKey, accessToken)
            .apply()
    }

    fun saveEmailId(emailId: String?) {
        preferences.edit()
            .putString(emailIdKey, emailId)
            .apply()
    }

    fun saveFirstName(firstName: String?) {
        preferences.edit()
            .putString(firstNameKey, firstName)
            .apply()
    }

    fun saveLastName(lastName: String?) {
        preferences.edit()
            .putString(lastNameKey, lastName)
            .apply()
    }

    fun saveMobileNumber(mobileNumber: String?) {
        preferences.edit()
            .putString(mobileNumberKey, mobileNumber)
            .apply()
    }

    fun saveProfileImage(profileImage: String?) {
        preferences.edit()
            .putString(profileImageKey, profileImage)
            .apply()
    }

    fun saveActiveSubscriberStatus(status: Boolean) {
        preferences.edit()
            .putBoolean(activeSubscriberStatus, status)
            .apply()
    }

    fun saveCredits(credits: Int) {
        preferences.edit()
            .putInt(creditsKey, credits)
            .apply()
    }

    /**
     * Turns non-blank input into an initial capital with the rest lowercase, so "mALE" becomes
     * "Male". Blank input is stored as given. For null, toString gives "null", which passes the
     * check; the !! then throws, the catch keeps value as null, and the put removes the key.
     */
    fun saveGender(gender: String?) {
        var value : String? = gender
        try {
            if (!TextUtils.isEmpty(gender.toString().trim())) {
                value = gender!!.substring(0, 1).uppercase(Locale.getDefault()) + gender.substring(1)
                    .lowercase(Locale.getDefault())
            }
        }catch (e: Exception) {
            // on failure the value is stored as given
        }
        preferences.edit()
            .putString(genderKey,value)
            .apply()
    }

    fun saveDOB(dob: String?) {
        preferences.edit()
            .putString(dobKey, dob)
            .apply()
    }

    fun saveCountry(country: String?) {
        preferences.edit()
            .putString(countryKey, country)
            .apply()
    }

    fun saveAbout(about: String?) {
        preferences.edit()
            .putString(aboutKey, about)
            .apply()
    }

    fun saveLoggedInMode(loggedInMode: Boolean) {
        preferences.edit()
            .putBoolean(loggedInModeKey, loggedInMode)
            .apply()
    }

    /**
     * Writes each field by its own apply(), then the logged-in flag, and returns that flag.
     */
    fun saveUserData(sessionKey: String?,
                     userId: String?,
                     accessToken: String?,
                     firstName: String?,
                     lastName: String?,
                     emailId: String?,
                     mobileNumber: String?,
                     profileImage: String?,
                     status: Boolean,
                     gender: String?,
                     country: String?,
                     dob: String?,
                     about: String?,): Boolean {

        saveSessionKey(sessionKey)
        saveUserId(userId)
        saveAccessToken(accessToken)
        saveEmailId(emailId)
        saveFirstName(firstName)
        saveLastName(lastName)
        saveMobileNumber(mobileNumber)
        saveProfileImage(profileImage)
        saveActiveSubscriberStatus(status)

        saveGender(gender)
        saveDOB(dob)
        saveAbout(about)
        saveCountry(country)
        WLLog.d("SsoLoginActivity", "userId : " + userId)


        // The SSO login config must be non-null here, or the !! throws. Non-Ralvotor accounts
        // count as logged in only with a non-empty user id and access token. Ralvotor accounts
        // need only a non-empty session key.
        if(! AppConfiguration.getInstance(appContext).design.getSsoLogin()?.isRalvotorAccount!!)
            // For example, user id "42" with an empty access token stores false.
            if (userId != null && userId.isNotEmpty() && accessToken != null && accessToken.isNotEmpty()) {
                saveLoggedInMode(true)
            } else {
                saveLoggedInMode(false)
            }
        else{
            if (sessionKey != null && sessionKey.isNotEmpty()) {
                saveLoggedInMode(true)
            } else {
                saveLoggedInMode(false)
            }
        }

        // apply() has already updated the in-memory map, so this read returns the flag just
        // written.
        return loggedInMode
    }
}
