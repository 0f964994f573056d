/*
 * Checks whether categories from the stored app menu are targeted by Firebase Remote Config, and
 * saves a shared preference flag when one is. remoteHasCategoriesData reads the cached menu JSON
 * and parseCategories takes its data array. loadCategories walks that array depth first, handling
 * sub-categories before their parent, and starts one fetchAndActivate per category. Each
 * completion goes to applyRemoteConfigResult, which compares the value under the category's key
 * with the category name. All checks are asynchronous, so results arrive after
 * remoteHasCategoriesData returns and in no fixed order.
 */
package com.ralvotor.whitelabel.other.helper

import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.ralvotor.whitelabel.commonActivites.AppConfigSplashScreen
import com.ralvotor.whitelabel.entity.Category
import com.ralvotor.whitelabel.other.log.WLLog
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object RemoteCategories {

    private fun loadMenu(context: AppCompatActivity) {
        val appConfigPref = RwPref.getInstance(context, "AppConfig")
        var menuJsonString = appConfigPref.getString("menu", "")
        // An absent or empty menu string ends the work silently, and malformed JSON is only
        // printed, so in both cases no category check starts.
        if (menuJsonString != null && !TextUtils.isEmpty(menuJsonString)) {
            // Parse json_menu and add into menu
            try {
                val jsonMenu = JSONObject(menuJsonString)
                parseCategories(jsonMenu, context)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    private fun loadCategories(catArray: JSONArray, categories: ArrayList<Category>, context: AppCompatActivity) {
        val mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        val configSettings = FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(10)
                .build()
        // With these settings a new fetch is allowed once at least 10 seconds have passed since
        // the last one; calls inside that window use the cached values.
        mFirebaseRemoteConfig!!.setConfigSettingsAsync(configSettings)
        for (i in 0 until catArray.length()) {
            val jsonObject = catArray.optJSONObject(i)
            val subCatArray = jsonObject.optJSONArray("sub_category")
            if (subCatArray != null && subCatArray.length() > 0) {
                loadCategories(subCatArray, categories, context)
            }
            val name = jsonObject.optString("name")
            val id = jsonObject.optString("id")
            val type = jsonObject.optString("type")
            val icon = jsonObject.optString("icon")
            // Check the remote config with the key
            val keyForRemoteConfig = "cat_$id"
            // Registering the listener with the activity ties it to that activity's lifecycle, so
            // a completion after the activity stops is not delivered.
            mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(context) { task ->
                applyRemoteConfigResult(mFirebaseRemoteConfig, keyForRemoteConfig, name, id, type, icon, categories, context, task)
            }
        }
    }

    private fun applyRemoteConfigResult(
        mFirebaseRemoteConfig: FirebaseRemoteConfig,
        keyForRemoteConfig: String,
        name: String,
        id: String,
        type: String,
        icon: String,
        categories: ArrayList<Category>,
        context: AppCompatActivity,
        task: Task<*>
    ) {
        if (task.isSuccessful) {
            // The result reports whether activation changed the active values; it is only logged.
            val updated = task.result as Boolean
            val firebaseRemoteConfigValue = mFirebaseRemoteConfig.getString(keyForRemoteConfig)
            WLLog.d("firebaseRemoteConfig", "source: " + mFirebaseRemoteConfig.getValue(keyForRemoteConfig).source)
            WLLog.d("firebaseRemoteConfig", "cat value in remote config for key $keyForRemoteConfig is- $firebaseRemoteConfigValue")
            // Matched category present in remote config, then add
            if (firebaseRemoteConfigValue.equals(name, ignoreCase = true)) {
                WLLog.d("firebaseRemoteConfig", "cat match in remote: $keyForRemoteConfig")
                categories.add(Category(id, name, type, icon, null, ""))
                // The flag is written as true on a match and never cleared here, so one matching
                // category is enough to set it.
                Helper.saveBooleanShared(context, "remote-config-pref", "is_user_part_of_news_for_me_audience", true)
            }
            WLLog.d("firebaseRemoteConfig", "Config params updated: $updated")
        } else {
            WLLog.d(AppConfigSplashScreen::class.java.simpleName, "Up-dation failed")
        }
    }

    private fun parseCategories(obj: JSONObject, context: AppCompatActivity) {
        val array = obj.optJSONArray("data")
        val categoriesTmp = ArrayList<Category>()

        loadCategories(array, categoriesTmp, context)
    }

    fun remoteHasCategoriesData(context: AppCompatActivity) {
        loadMenu(context)
    }
}
