/*
 * Shows the signed-in user's profile in an editable form and saves changes to the server, with an
 * optional new profile picture. On start, init binds the views, styles the toolbar and creates the
 * progress HUD. It then starts an asynchronous user-detail fetch and fills the form at once from
 * UserPreferences; the fetch stores fresh values and refills the form. Tapping Save shows the HUD.
 * If an image is pending, uploadProfileImage runs first and chains updateUserDetail on success;
 * otherwise only the text fields are posted. The picture flow is avatar tap, permission request,
 * picker, then onActivityResult, which either uploads a bitmap at once or compresses a file whose
 * callback queues it for the next save. Logout sits behind a toolbar menu item with id 2.
 */
package com.ralvotor.whitelabel.ssologin

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.Base64
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.VolleyError
import com.facebook.login.LoginManager
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.joanzapata.android.iconify.IconDrawable
import com.joanzapata.android.iconify.Iconify
import com.kaopiz.kprogresshud.KProgressHUD
import com.mangalamonline.app.R.id.firstNameTIL
import com.ralvotor.whitelabel.R
import com.ralvotor.whitelabel.commonActivites.BaseActivity
import com.ralvotor.whitelabel.entity.AppConfiguration
import com.ralvotor.whitelabel.entity.designConfigs.FormProfileConfig
import com.ralvotor.whitelabel.other.helper.AnalyticsHelper
import com.ralvotor.whitelabel.other.helper.Helper
import com.ralvotor.whitelabel.other.log.WLLog
import com.ralvotor.whitelabel.other.network.NetworkUtil
import com.ralvotor.whitelabel.other.textviews.TitleTextView
import com.ralvotor.whitelabel.other.utilities.AvatarView
import com.ralvotor.whitelabel.other.utilities.BlurTransform
import com.ralvotor.whitelabel.other.utilities.FileUtil
import com.ralvotor.whitelabel.other.utilities.GrayscaleTransformation
import com.ralvotor.whitelabel.other.utilities.ImageCompression
import com.ralvotor.whitelabel.other.utilities.UserPreferences
import com.squareup.picasso.Picasso
import com.squareup.picasso.Transformation

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale

import org.json.JSONObject

/**
 * One onClick dispatches the date, gender, country, save and avatar taps. The
 * SampledImageAsyncResp callback receives the compressed image file produced in onActivityResult.
 */
class SsoProfileActivity : BaseActivity(), View.OnClickListener,
    ImageCompression.SampledImageAsyncResp {

    /**
     * Assigned to this activity in onCreate before init runs, because init already uses it for the
     * HUD and the network call.
     */
    private lateinit var context: Context
    /**
     * Read once in init; when it is null, or its profile flag is off, populateFields skips every
     * styling step and the fields keep their layout defaults.
     */
    private var formProfileConfig: FormProfileConfig? = null
    /**
     * Shown by the Save branch of onClick and dismissed by the upload and update callbacks;
     * onClick and those callbacks dereference it with !!, so init must have created it first.
     */
    private var progressHud:KProgressHUD? = null
    private lateinit var saveButton: AppCompatButton
    private lateinit var phoneNumberLayout: TextInputLayout
    private lateinit var firstNameEditText: TextInputEditText
    private lateinit var lastNameEditText: TextInputEditText
    private lateinit var genderEditText: TextInputEditText
    private lateinit var dobEditText: TextInputEditText
    private lateinit var aboutLayout: TextInputLayout
    private lateinit var genderLayout: TextInputLayout
    private lateinit var dobLayout: TextInputLayout
    private lateinit var firstNameLayout: TextInputLayout
    private lateinit var lastNameLayout: TextInputLayout
    private lateinit var emailEditText: TextInputEditText
    private lateinit var phoneNumberEditText: TextInputEditText
    private lateinit var countryEditText: TextInputEditText
    private lateinit var profileAvatarView: AvatarView
    /**
     * Local copy of the content URI the picker returned; its path is the input handed to
     * ImageCompression.
     */
    private var selectedFile: File? = null
    /**
     * Compressed file delivered by onSampledImageAsyncPostExecute; while non-null, Save goes
     * through uploadProfileImage, and a successful upload clears it.
     */
    private var pickedImageFile: File? = null
    /**
     * Bitmap from an inline-data picker result; uploadProfileImage prefers it over pickedImageFile
     * when both are set, and a successful upload clears it.
     */
    private var pickedBitmap: Bitmap? = null
    /**
     * Sent as country_iso and omitted when empty. It is set by the server response, by the device
     * locale when no country is stored, or by the country dialog.
     */
    private var countryIso: String = ""
    /**
     * Assigned in populateFields. uploadProfileImage, updateUserDetail and performLogout
     * dereference it, so they rely on populateFields having run, which init guarantees.
     */
    private var userPreferences: UserPreferences? = null
    private lateinit var countryLayout: TextInputLayout
    private lateinit var profileBackgroundImage: AppCompatImageView


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must be set before init, because init passes context to the HUD builder and to
        // NetworkUtil.
        context = this@SsoProfileActivity
        setContentView(R.layout.activity_sso_profile)
        init()
    }

    /**
     * Binds views and click targets, builds the coloured toolbar title and the HUD, then starts
     * the fetch and fills the form from stored values.
     */
    private fun init() {
        setSupportActionBar(findViewById<Toolbar>(com.mangalamonline.app.R.id.toolbar))
        firstNameEditText = findViewById(com.mangalamonline.app.R.id.firstNameET)
        lastNameEditText = findViewById(R.id.lastNameET)
        emailEditText = findViewById(R.id.emailET)
        phoneNumberEditText = findViewById(R.id.phoneNumberET)
        profileAvatarView = findViewById(R.id.ivProfilePic)

        firstNameLayout = findViewById(firstNameTIL)
        genderLayout = findViewById(R.id.genderTIL)
        dobLayout = findViewById(R.id.dobTIL)
        countryLayout = findViewById(R.id.countryTIL)
        aboutLayout = findViewById(R.id.aboutTIL)
        lastNameLayout = findViewById(R.id.lastNameTIL)

        saveButton = findViewById(R.id.btnSave)

        var emailLayout: TextInputLayout = findViewById(R.id.emailTIL)
        phoneNumberLayout = findViewById(R.id.phoneNumberTIL)
        profileBackgroundImage = findViewById(R.id.ivImageBg)
        genderEditText = findViewById(R.id.genderET)
        dobEditText = findViewById(R.id.dobET)
        countryEditText = findViewById(R.id.countryET)
        // These fields open pickers through onClick instead of relying on typed input, so their
        // text always has the format the pickers write.
        dobEditText.setOnClickListener(this)

        genderEditText.setOnClickListener(this)

        countryEditText.setOnClickListener(this)

        // Save routes through onClick, which decides between the image-then-details chain and a
        // details-only update.
        saveButton.setOnClickListener(this)

        Helper.setToolbarColor(this)



        // The !! relies on the setSupportActionBar call at the top of init having installed the
        // toolbar.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // The title is set as plain text first and read back, so the whole string can be wrapped
        // in a span below.
        supportActionBar!!.setTitle("My Profile")
        var title = supportActionBar!!.title

        val s = SpannableString(title)
        // set the color
        if (Helper.getInstance().checkIfDarkThemeIsSelectedOrNot(this)) {
            // In dark theme the colour comes from a resource; otherwise it comes from the
            // configuration string, which Color.parseColor rejects with IllegalArgumentException
            // if it is not a colour, and nothing here catches that.
            val colorId = resources.getColor(R.color.toolbar_title_text_color)
            val foreColorSpan = ForegroundColorSpan(colorId)
            // The span covers the full text, for example indices 0 to 10 for "My Profile", so the
            // whole title takes the colour.
            s.setSpan(foreColorSpan, 0, s.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        } else {
            val color = Color.parseColor(AppConfiguration.getInstance(this).design.toolbarConfig.categoryLabelFontColor)

            val foreColorSpan = ForegroundColorSpan(color)
            s.setSpan(foreColorSpan, 0, s.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        }

        // set the text
        supportActionBar!!.setTitle(s)



        // Loaded before populateFields below, which decides each field's visibility, hint and
        // colour from it.
        formProfileConfig = AppConfiguration.getInstance().design.ssoLogin.formProfileConfig

        // The HUD is cancellable, so the user can dismiss it early; the callbacks therefore check
        // isShowing before dismissing it or showing a snackbar.
        progressHud = KProgressHUD.create(context as Activity?)
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setLabel("Please wait...")
            .setDetailsLabel("")
            .setCancellable(true)
            .setAnimationSpeed(2)
            .setDimAmount(0.5f)

        // The request is asynchronous, so the next line fills the form from cached preferences
        // first; with isPopulate true, the response later refills it with server data.
        getUserDetail(true)
        populateFields()

    }

    /**
     * Posts sessionKey to the user-detail endpoint for this website key and passes the reply to
     * handleUserDetailResponse. isPopulate is true from init and false after a save, so a refresh
     * after saving updates storage without rewriting what the user sees.
     */
    fun getUserDetail(isPopulate: Boolean) {
        var getUserDetailUrl =
            AppConfiguration.GET_USER_DETAIL_API + AppConfiguration.getInstance().websiteKey
        var userPreferences1 = UserPreferences(context)
        val params = java.util.HashMap<String, String?>()
        // If reading the session key throws, the key is simply left out and the request is still
        // sent.
        try {
            params["sessionKey"] = userPreferences1.sessionKey
        } catch (e: Exception) {
            e.printStackTrace()
        }

        NetworkUtil.getInstance(context).getPOSTJsonObjectWithTag(getUserDetailUrl, params, "get_user.volley.tag",
            object : NetworkUtil.IResultWithTag {
                override fun notifySuccessWithTag(result: JSONObject, tag: String) {
                    handleUserDetailResponse(result, isPopulate)

                }

                // Failures are ignored, so the form keeps showing the stored values.
                override fun notifyErrorWithTag(error: VolleyError, tag: String) {

                }

            })
    }

    /**
     * Needs status true plus data.userData; if any part is missing, the method returns without
     * changes. optString returns "" for absent keys, so a reply without "about", for example,
     * stores an empty about text. The avatar and background are updated before the preferences.
     */
    private fun handleUserDetailResponse(result: JSONObject?, isPopulate: Boolean) {


        if (result != null && result.optBoolean("status")) {
            var dataObj = result?.optJSONObject("data")
            if (dataObj != null) {
                var userDataObj = dataObj.optJSONObject("userData")
                WLLog.d("get_user.volley.tag", dataObj.toString())
                if (userDataObj != null) {
                    // The avatar and blurred background update only when the server sends a
                    // non-empty image.
                    if (!TextUtils.isEmpty(userDataObj.optString("image"))) {
                        profileAvatarView.setUserAvatarUrl(userDataObj.optString("image"))
                        loadImage(profileBackgroundImage, userDataObj.optString("image"))
                    }
                    var mobileNumber = userDataObj.optString("mobile_number")
                    var firstName = userDataObj.optString("first_name")
                    var lastName = userDataObj.optString("last_name")
                    var imageUrl = userDataObj.optString("image")
                    var gender = userDataObj.optString("gender")
                    var country = userDataObj.optString("country_name")
                    var dob = userDataObj.optString("dob")
                    var about = userDataObj.optString("about")
                    // Overwritten on every successful fetch, even with "" when the key is absent,
                    // which then drops country_iso from the next update.
                    countryIso = userDataObj.optString("country_iso","")
                    // The arguments go in this order: first name, last name, mobile, image,
                    // gender, country, dob, about. Email and session key are not part of this
                    // call, so populateFields keeps reading them from earlier stored data.
                    UserPreferences(context).updateUserData(
                        firstName,
                        lastName,
                        mobileNumber,
                        imageUrl,
                        gender,
                        country,
                        dob,
                        about
                    )

                    // False after a save, so the user's screen is not reset while the stored copy
                    // is refreshed.
                    if (isPopulate) {
                        populateFields()
                    }

                }
            }
        }
    }

    /**
     * Loads the image through a grayscale transformation followed by a blur of radius 25. Remote
     * addresses go through Picasso as URLs and anything else as a local file, which is how the
     * compressed file path from onSampledImageAsyncPostExecute is shown.
     */
    private fun loadImage(imageView: ImageView, url: String?) {
        if (url != null && !TextUtils.isEmpty(url)) {
            try {
                val coverImageTransformations: MutableList<Transformation?> = ArrayList()
                coverImageTransformations.add(
                    GrayscaleTransformation(
                        Picasso.get(),
                        R.drawable.placeholder_default_image
                    )
                )
                coverImageTransformations.add(BlurTransform(context, 25))
                // For "default", the email header turns white only in dark theme; any other
                // non-empty value turns it white in every theme.
                if (url == "default") {
                    if (Helper.getInstance().checkIfDarkThemeIsSelectedOrNot(context)) {
                        findViewById<TitleTextView>(R.id.tvEmail).setTextColor(Color.WHITE)
                    }
                } else {
                    findViewById<TitleTextView>(R.id.tvEmail).setTextColor(Color.WHITE)
                }
                // A whitespace-only value such as "   " passes the first check but fails this one,
                // so it shows bg_shadow_s instead of a load.
                if (!TextUtils.isEmpty(url.trim())) {
                    // Any value containing "http", such as one starting with https, is treated as
                    // a URL; a plain storage path falls to the File branch.
                    if (url.contains("http")) {
                        Picasso.get().load(url)
                            .transform(coverImageTransformations)
                            .into(imageView)
                    } else {
                        Picasso.get().load(File(url))
                            .transform(coverImageTransformations)
                            .into(imageView)
                    }
                } else {
                    imageView.setImageResource(R.drawable.bg_shadow_s)
                }
            } catch (e: Exception) {
                // Any failure while building or starting the load leaves the bg_shadow_s drawable
                // in place.
                e.printStackTrace()
                imageView.setImageResource(R.drawable.bg_shadow_s)
            }
        } else {
            Picasso.get().load(url).into(imageView)
        }
    }

    /**
     * Creates a fresh UserPreferences, applies config-driven styling to each field, then writes
     * the stored values into every field whether it is visible or not. It also sets the header
     * text, the country default and the avatar.
     */
    private fun populateFields() {
        userPreferences = UserPreferences(this)

        // Styling happens only when the config exists and its profile flag is set; the
        // value-filling below runs in every case.
        if (formProfileConfig != null) {
            if (formProfileConfig!!.isProfileEnable) {
                applyFieldStyle(
                    formProfileConfig!!.firstName.isStatus,
                    formProfileConfig!!.firstName.label, firstNameLayout,
                    formProfileConfig!!.firstName.textColor, firstNameEditText
                )
                applyFieldStyle(
                    formProfileConfig!!.lastName.isStatus,
                    formProfileConfig!!.lastName.label, lastNameLayout,
                    formProfileConfig!!.lastName.textColor, lastNameEditText
                )

                applyFieldStyle(
                    formProfileConfig!!.phoneNumber.isStatus,
                    formProfileConfig!!.phoneNumber.label, phoneNumberLayout,
                    formProfileConfig!!.phoneNumber.textColor, phoneNumberEditText
                )

                applyFieldStyle(
                    formProfileConfig!!.gender.isStatus,
                    formProfileConfig!!.gender.label, genderLayout,
                    formProfileConfig!!.gender.textColor, genderEditText
                )


                applyFieldStyle(
                    formProfileConfig!!.dob.isStatus,
                    formProfileConfig!!.dob.label, dobLayout,
                    formProfileConfig!!.dob.textColor, dobEditText
                )
                applyFieldStyle(
                    formProfileConfig!!.country.isStatus,
                    formProfileConfig!!.country.label, countryLayout,
                    formProfileConfig!!.country.textColor, countryEditText
                )

                // The about field has no cached property and is looked up by id here, in
                // updateUserDetail and below.
                applyFieldStyle(
                    formProfileConfig!!.about.isStatus,
                    formProfileConfig!!.about.label, aboutLayout,
                    formProfileConfig!!.about.textColor, findViewById<TextInputEditText>(R.id.aboutET)
                )

                // When the save button's status is false it is left as the layout defines it. A
                // configured label replaces the text only when non-empty; colours and corner
                // radius always come from the config.
                if (formProfileConfig!!.saveButton.isStatus) {
                    if (!TextUtils.isEmpty(formProfileConfig!!.saveButton.label)) {
                        saveButton.setText(formProfileConfig!!.saveButton.label)
                    }
                    Helper.getRoundedButton(
                        saveButton,
                        formProfileConfig!!.saveButton.backgroundColor,
                        formProfileConfig!!.saveButton.textColor,
                        formProfileConfig!!.saveButton.btnCornerRadius, this
                    )
                }
            }
        }
        // Fields hidden by applyFieldStyle still receive values, and updateUserDetail reads them
        // all, so hidden stored values are sent back on save.
        firstNameEditText.setText(userPreferences?.firstName)
        lastNameEditText.setText(userPreferences?.lastName)
        emailEditText.setText(userPreferences?.emailId)
        phoneNumberEditText.setText(userPreferences?.mobileNumber)
        countryEditText.setText(userPreferences?.country)
        dobEditText.setText(userPreferences?.dob)
        findViewById<TextInputEditText>(R.id.aboutET).setText(userPreferences?.about)
        genderEditText.setText(userPreferences?.gender)
        val emailId = findViewById<TitleTextView>(R.id.tvEmail)
        var name = userPreferences?.emailId
        // The header falls back to the mobile number when the email is absent or holds the literal
        // text "null".
        if (!Helper.isContainValue(name) || name == "null") {
            name = userPreferences!!.mobileNumber!!
        }
        emailId.text = name
        // With no stored country, the device locale supplies both values; an en_US locale, for
        // example, gives "United States" and "US". This runs on every populate, so it can replace
        // a countryIso set earlier.
        if (TextUtils.isEmpty(userPreferences?.country)) {
            countryEditText.setText(Locale.getDefault().displayCountry)
            countryIso = Locale.getDefault().country
        } else {
            countryEditText.setText(userPreferences?.country)
        }

        // An avatar tap is handled by the ivProfilePic branch of onClick, which starts the
        // permission and picker flow.
        profileAvatarView.setOnClickListener(this)
        profileAvatarView.setTextSize(32.0F)
        profileAvatarView.setContext(this)
        profileAvatarView.setUserFullName(userPreferences?.firstName + " " + userPreferences?.lastName)
        profileAvatarView.setUserAvatarUrl(userPreferences?.profileImage)

        // The blurred background is loaded only when a stored image path or URL exists.
        if (!TextUtils.isEmpty(userPreferences?.profileImage)) {
            loadImage(profileBackgroundImage, userPreferences?.profileImage)
        }

    }

    /**
     * When status is true, the layout becomes visible with the label as hint, and both hint and
     * input text use the colour parsed from the string, such as "#FF0000". When false, the layout
     * is GONE and takes no space. The colour is parsed only for visible fields, and an unparseable
     * string throws.
     */
    private fun applyFieldStyle(
        status: Boolean,
        label: String,
        til: TextInputLayout,
        color: String,
        editText: TextInputEditText
    ) {
        if (status) {
            til.visibility = View.VISIBLE
            til.hint = label
            til.setHintTextColor(ColorStateList.valueOf(Color.parseColor(color)))
            editText.setTextColor(Color.parseColor(color))
        } else {
            til.visibility = View.GONE
        }
    }

    /**
     * Field taps are matched by view identity, and the avatar by its id.
     */
    override fun onClick(v: View?) {
        if (v == dobEditText) {
            showDatePicker()
        } else if (v == genderEditText) {
            showGenderDialog()
        } else if (v == countryEditText) {
            showCountryDialog()
        } else if (v == saveButton) {
            // The HUD is shown before branching; each network path below is responsible for
            // dismissing it.
            if (!progressHud!!.isShowing){
                progressHud!!.show()
            }
            // With no pending image, only the details are posted. Otherwise the image is uploaded
            // first and its success callback posts the details, so the two requests never run at
            // the same time.
            if (pickedBitmap == null && pickedImageFile == null) {
                // upload User Data
                updateUserDetail()
            } else {
                uploadProfileImage()
            }

        } else if (v?.id == R.id.ivProfilePic) {
            // The picker opens only after onRequestPermissionsResult reports a grant.
            requestImagePermission()
        }
    }

    /**
     * Encodes the pending bitmap, or else the pending file, to Base64 and posts it with
     * session_key; this parameter name differs from the sessionKey used by the other two requests.
     * An empty encoding dismisses the HUD and returns without a request; the encoder has already
     * shown a toast with the reason.
     */
    private fun uploadProfileImage() {

        var base64String: String = ""
        var params = java.util.HashMap<String, String?>()
        params.put("session_key", userPreferences?.sessionKey!!)
        if (pickedBitmap != null) {
            base64String = encodeBitmapToBase64(pickedBitmap!!)
        } else {
            base64String = encodeFileToBase64(pickedImageFile!!)
        }
        if (TextUtils.isEmpty(base64String)) {
            if (progressHud!!.isShowing){
                progressHud!!.dismiss()
            }
            return
        }
        params.put("user_image", base64String)


        var url: String = AppConfiguration.UPDATE_IMAGE

        NetworkUtil.getInstance(context).getPOSTJsonObjectWithTag(url, params, "", object : NetworkUtil.IResultWithTag {
            override fun notifyErrorWithTag(error: VolleyError, tag: String) {
                // The snackbar appears only while the HUD is still up, so after the user cancels
                // the HUD the error passes silently.
                if (progressHud!!.isShowing){
                    progressHud!!.dismiss()
                    Snackbar.make(
                        emailEditText,
                        getString(R.string.please_check_your_internet_connection),
                        Snackbar.LENGTH_SHORT
                    )
                        .show()
                }
            }

            override fun notifySuccessWithTag(result: JSONObject, tag: String) {
                // On success both pending images are cleared, so the next Save skips the upload,
                // and the details request that follows dismisses the HUD. On a false status the
                // picks stay set, so the next Save retries the upload.
                if (result.optBoolean("status")) {
                    pickedBitmap = null
                    pickedImageFile = null
                    updateUserDetail()
                } else {
                    if (progressHud!!.isShowing){
                        progressHud!!.dismiss()
                    }
                }
            }


        })

    }

    /**
     * Compresses to PNG, which is lossless and ignores the quality value of 70, then encodes with
     * Base64.DEFAULT, which wraps lines every 76 characters. Running out of memory during encoding
     * gives a "too large" toast; an exception gives "Invalid Image". Both return "", which stops
     * the upload.
     */
    private fun encodeBitmapToBase64(image: Bitmap): String {
        var imageEncoded: String = ""
        try {
            val baos = ByteArrayOutputStream()
            image.compress(Bitmap.CompressFormat.PNG, 70, baos)
            val b = baos.toByteArray()
            imageEncoded = try {
                Base64.encodeToString(b, Base64.DEFAULT)
            } catch (e: OutOfMemoryError) {
                Helper.showToast(this, "Image is too large")
                ""
            }
        } catch (e: Exception) {
            Helper.showToast(this, "Invalid Image")
        }
        return imageEncoded
    }

    /**
     * BitmapFactory.decodeFile returns null for an unreadable or non-image file; calling compress
     * on that null throws and ends in the "Invalid Image" toast with an empty result. The PNG
     * output ignores the quality value of 90.
     */
    private fun encodeFileToBase64(file: File): String {
        var imageEncoded: String = ""
        try {
            val baos = ByteArrayOutputStream()
            val bitmap = BitmapFactory.decodeFile(file.absolutePath)
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, baos);
            val b = baos.toByteArray()
            imageEncoded = try {
                Base64.encodeToString(b, Base64.DEFAULT)
            } catch (e: OutOfMemoryError) {
                Helper.showToast(this, "Image is too large")
                ""
            }
        } catch (e: Exception) {
            Helper.showToast(this, "Invalid Image")
        }
        return imageEncoded
    }

    /**
     * Each text value is trimmed and added only when non-empty, so clearing a field leaves its key
     * out of the request instead of sending a blank. The success callback dismisses the HUD
     * whichever path led here.
     */
    private fun updateUserDetail() {

        var params = java.util.HashMap<String, String?>()

        if (!TextUtils.isEmpty(firstNameEditText.text.toString().trim())) {
            params.put("fn", firstNameEditText.text.toString().trim())
        }
        if (!TextUtils.isEmpty(lastNameEditText.text.toString().trim())) {
            params.put("ln", lastNameEditText.text.toString().trim())
        }

        if (!TextUtils.isEmpty(genderEditText.text.toString().trim())) {
            // The localized gender label is lowercased with the default locale, so "Male" is sent
            // as "male".
            var gender: String = genderEditText.text.toString().trim().lowercase(Locale.getDefault())
            params.put("gender", gender)
        }
        if (!TextUtils.isEmpty(dobEditText.text.toString().trim())) {
            // The date is sent exactly as showDatePicker wrote it, for example "1990-07-05".
            params.put("dob", dobEditText.text.toString().trim())
        }
        var about = findViewById<TextInputEditText>(R.id.aboutET).text.toString().trim()
        if (!TextUtils.isEmpty(about)) {
            params.put("about", about)
        }
        if (!TextUtils.isEmpty(countryIso)) {
            params.put("country_iso", countryIso)
        }
        if (!TextUtils.isEmpty(countryEditText.text.toString().trim())) {
            params.put("country_name", countryEditText.text.toString().trim())
        }
        params.put("sessionKey", userPreferences?.sessionKey!!)

        var updateTag: String = ""
        var url: String = AppConfiguration.UPDATE_USER_DETAIL_API+AppConfiguration.getInstance().websiteKey

        NetworkUtil.getInstance(context).getPOSTJsonObjectWithTag(url, params, updateTag, object : NetworkUtil.IResultWithTag {
            override fun notifyErrorWithTag(error: VolleyError, tag: String) {
                if (progressHud!!.isShowing){
                    progressHud!!.dismiss()
                    Snackbar.make(
                        emailEditText,
                        getString(R.string.please_check_your_internet_connection),
                        Snackbar.LENGTH_SHORT
                    )
                        .show()
                }

            }

            // The HUD is dismissed whatever the status. Only status true shows the snackbar and
            // triggers a refresh that updates storage without overwriting the form; a false status
            // shows nothing.
            override fun notifySuccessWithTag(result: JSONObject, tag: String) {
                if (progressHud!!.isShowing){
                    progressHud!!.dismiss()
                }
                if (result.optBoolean("status")) {
                    Snackbar.make(
                        emailEditText,
                        getString(R.string.successfully_updated),
                        Snackbar.LENGTH_SHORT
                    ).show()
                    getUserDetail(false)
                }

            }

        })

    }

    /**
     * Two-letter ISO country codes, handed to the country list adapter.
     */
    private fun getIsoCountries(): Array<String> {
        return Locale.getISOCountries()
    }

    /**
     * Opens on today unless the dob text splits on "-" into numeric year, month and day.
     * "1990-07-15", for example, opens at year 1990, zero-based month 6, day 15. Any parse
     * failure, such as too few parts or a non-number, silently keeps today.
     */
    private fun showDatePicker() {
        val currentDate = Calendar.getInstance()
        var year = currentDate.get(Calendar.YEAR)
        var month = currentDate.get(Calendar.MONTH)
        var day = currentDate.get(Calendar.DAY_OF_MONTH)
        if (!TextUtils.isEmpty(dobEditText.text?.trim().toString())) {
            var date = dobEditText.text?.trim().toString().split("-")
            try {
                year = date.get(0).toInt()
                month = date.get(1).toInt() - 1
                day = date.get(2).toInt()
            } catch (e: Exception) {
            }

        }
        // The listener turns the zero-based month back into one-based and pads month and day to
        // two digits, so year 1990, month index 6 and day 5 become "1990-07-05".
        val dialog = DatePickerDialog(
            this,
            { datePicker, i, i2, i3 ->
                val mnt = (i2 + 1)
                var month = mnt.toString()
                month = if (month.length == 1) {
                    "0$month"
                } else {
                    month
                }

                var day = i3.toString()
                day = if (day.length == 1) {
                    "0$day"
                } else {
                    day
                }
                dobEditText.setText(
                    java.lang.String.valueOf(i) + "-" + month + "-" + day
                )
            },
            year,
            month,
            day
        )
        // Setting the limit to now makes future dates unselectable.
        dialog.datePicker.maxDate = Date().time
        dialog.show()
    }

    /**
     * A full-width bottom sheet that neither the back button nor an outside tap can close; only
     * the close icon or one of the three options dismisses it. The chosen string is written to the
     * field and lowercased later on save.
     */
    private fun showGenderDialog() {
        val dialog = Dialog(this, R.style.CustomDialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.dialog_gender)
        val close = dialog.findViewById<AppCompatImageButton>(R.id.crossIB)
        val male = dialog.findViewById<AppCompatTextView>(R.id.maleTV)
        val female = dialog.findViewById<AppCompatTextView>(R.id.femaleTV)
        val other = dialog.findViewById<AppCompatTextView>(R.id.otherTV)
        close.setOnClickListener(View.OnClickListener { dialog.dismiss() })

        male.setOnClickListener(View.OnClickListener {
            genderEditText.setText(getString(R.string.male))
            dialog.dismiss()
        })

        female.setOnClickListener(View.OnClickListener {
            genderEditText.setText(getString(R.string.female))
            dialog.dismiss()
        })

        other.setOnClickListener(View.OnClickListener {
            genderEditText.setText(getString(R.string.other))
            dialog.dismiss()
        })

        // The window can be null, so each window setting is guarded separately.
        if (dialog.window != null) dialog.window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        if (dialog.window != null) dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        if (dialog.window != null) dialog.window!!.setGravity(Gravity.BOTTOM)
        dialog.show()
    }

    /**
     * Lists all ISO countries in a bottom dialog that only the close icon or a selection
     * dismisses. A selection sets the visible name and countryIso together, so the name and code
     * sent on save stay in step.
     */
    private fun showCountryDialog() {
        val dialog = Dialog(this, R.style.CustomDialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.dialog_country)
        val close = dialog.findViewById<AppCompatImageButton>(R.id.crossIB)
        close.setOnClickListener(View.OnClickListener { dialog.dismiss() })

        val recyCountries = dialog.findViewById<RecyclerView>(R.id.recyCountries)
        val countryListAdapter = CountryListAdapter(getIsoCountries())
        recyCountries.setAdapter(countryListAdapter)
        countryListAdapter.setListener(object : CountryListAdapter.OptionsClickListener {
            override fun onItemClick(s: String, country: String) {
                countryEditText.setText(s)
                countryIso = country
                dialog.dismiss()

            }

        })




        if (dialog.window != null) dialog.window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        if (dialog.window != null) dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        if (dialog.window != null) dialog.window!!.setGravity(Gravity.BOTTOM)
        dialog.show()
    }

    /**
     * Id 2 matches the Logout item added in onCreateOptionsMenu; the home arrow goes back.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        } else if (item.itemId == 2) {
            showLogoutConfirm()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Adds a Logout action with a sign-out icon, coloured from the toolbar config or, in dark
     * theme, from a resource. Any exception, including a bad colour string, is only logged,
     * leaving the menu without that item.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        try {
            var color: Int =
                Color.parseColor(
                    AppConfiguration.getInstance(this).design.toolbarConfig.iconsColor
                )
            if (Helper.getInstance().checkIfDarkThemeIsSelectedOrNot(this)) {
                color = resources.getColor(R.color.toolbar_icon_color)
            }


            var drawable: IconDrawable = IconDrawable(
                this,
                Iconify.IconValue.fa_sign_out
            ).color(color).actionBarSize()

            var item: MenuItem = menu.add(Menu.NONE, 2, Menu.NONE, "Logout")
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            item.setIcon(drawable)
        } catch (e: Exception) {
            e.printStackTrace()
        }


        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Logout runs only after the user confirms with Yes; No does nothing.
     */
    private fun showLogoutConfirm() {
        AlertDialog.Builder(
            ContextThemeWrapper(
                this,
                R.style.AppTheme_Base
            )
        )
            .setTitle(AppConfiguration.getInstance(this).appName)
            .setMessage("Are you sure you want to logout?")
            .setPositiveButton(
                "Yes"
            ) { dialog, which -> performLogout() }
            .setNegativeButton("No") { dialog, which -> }
            .show()
    }

    /**
     * Records a logout event, then asks SsoLoginHelper to log out on the server. Only a reply with
     * status true signs out of the Facebook LoginManager, wipes the stored user data, sets credits
     * to zero and leaves the screen. A false status shows a toast, and network errors are ignored.
     */
    private fun performLogout() {
        AnalyticsHelper.getInstance(context)
            .trackGenericFcmEvent("logout")
        val resp: SsoLoginHelper.OnMonitorApiResult = object : SsoLoginHelper.OnMonitorApiResult {
            override fun onSuccess(jsonObject: JSONObject, tag: String) {
                if (jsonObject.optBoolean("status")) {
                    try {
                        // The Facebook sign-out sits in its own try, so a failure there does not
                        // stop the stored data from being cleared.
                        LoginManager.getInstance().logOut()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    userPreferences!!.saveUserData(
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        false, null, null, null, null
                    )
                    userPreferences!!.saveCredits(0)
                    onBackPressed()
                } else {
                    Toast.makeText(
                        context,
                        "Unable to logout due to some issue, Please try again later",
                        Toast.LENGTH_LONG
                    ).show()
                }
            }

            override fun onVolleyError(volleyError: VolleyError, tag: String) {}
        }
        val ssoLoginHelper = SsoLoginHelper(this, resp)
        ssoLoginHelper.doLogout()
    }

    /**
     * Handles request code 0 from selectImage. An "inline-data" result yields a bitmap that is
     * uploaded at once. Any other result is copied to a file and compressed in the background, and
     * onSampledImageAsyncPostExecute keeps it until the next Save.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    if (data?.action.equals("inline-data")) {
                        try {
                            var imageBitmap: Bitmap? = null
                            // The bitmap is decoded from the returned URI when one exists;
                            // otherwise it comes from the "data" extra.
                            if (data?.data != null) {
                                imageBitmap =
                                    contentResolver.openInputStream(data!!.data!!)?.use { BitmapFactory.decodeStream(it) }
                            } else {
                                pickedBitmap = data!!.extras?.get("data") as Bitmap?
                                imageBitmap = data.extras?.get("data") as Bitmap?
                            }
                            pickedBitmap = imageBitmap
                            if (pickedBitmap != null) {
                                uploadProfileImage()
                            }

                        } catch (e: FileNotFoundException) {
                            e.printStackTrace()
                        }
                        // A result that produced no bitmap, including a missing file, ends with an
                        // "Invalid Image" toast.
                        if (pickedBitmap == null) {
                            Helper.showToast(context, "Invalid Image")
                        }
                    } else {
                        selectedFile = FileUtil.from(this, data!!.data)


                        var destinationDirectory = ""
                        // From Android Q on, output goes to the app-specific external files
                        // directory; earlier versions use the shared external storage root.
                        destinationDirectory = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            "" + context.getExternalFilesDir(null)
                        } else {
                            Environment.getExternalStorageDirectory()
                                .toString()
                        }




                        // The source path and a destination directory ending in "/" are passed as
                        // string arguments; the result arrives in onSampledImageAsyncPostExecute.
                        ImageCompression(this@SsoProfileActivity).execute(
                            selectedFile?.getAbsolutePath(),
                            "$destinationDirectory/",
                            "true",
                            "512"
                        )
                    }
                } catch (e: Exception) {
                    // Any failure in either path, such as a null intent, is only logged.
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Opens a chooser over the image gallery pick action with an empty list of extra intents;
     * request code 0 ties the result to onActivityResult.
     */
    fun selectImage() {
        val donorView: List<Intent> = ArrayList()
        val intent = Intent.createChooser(
            Intent(
                Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            ), "Select Way"
        )
        intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, donorView.toTypedArray())
        startActivityForResult(intent, 0)
    }

    /**
     * True only when WRITE_EXTERNAL_STORAGE is currently granted.
     */
    fun writeExternalStoragePermission(): Boolean {
        val writeExternalStorage = PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        return writeExternalStorage
    }

    /**
     * Uses request code 112, which onRequestPermissionsResult checks. When the permission is
     * already held, the request is still made, so the grant callback is what opens the picker.
     * When a rationale is due, a permission dialog is shown instead of a request.
     */
    private fun requestImagePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Android 13 and above use READ_MEDIA_IMAGES
            if (!com.android.viewerlib.helper.Helper.checkIfAlreadyhaveReadImagePermission(this)) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(
                        this,
                        Manifest.permission.READ_MEDIA_IMAGES
                    )
                ) {
                    Helper.showPermissionDialog(context)
                } else {
                    ActivityCompat.requestPermissions(
                        this,
                        arrayOf(Manifest.permission.READ_MEDIA_IMAGES),
                        112
                    )
                }
            } else {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.READ_MEDIA_IMAGES),
                    112
                )
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On Android M through 12 the request is for WRITE_EXTERNAL_STORAGE.
            requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 112)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // check if the requested image permission was granted
        if (requestCode == 112) {
            // Only the first result is checked, matching the single permission requested; an empty
            // array, as when the request is interrupted, counts as a denial.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                prepareImageFile()

            } else {
                Helper.showPermissionDialog(context)
            }
        }
    }
    /**
     * Runs after a permission grant and ends by opening the image picker.
     */
    private fun prepareImageFile() {
        val APP_PATH_SD_CARD = Environment.getExternalStorageDirectory().absolutePath + "/"
        val timeInMillisec = System.currentTimeMillis()
        val tempFile = APP_PATH_SD_CARD + timeInMillisec + ".jpg"
        val imageUri = Uri.fromFile(File(APP_PATH_SD_CARD, "$timeInMillisec.jpg"))
        selectImage()
    }

    /**
     * A null file from the compressor is ignored. Otherwise the file previews in the avatar and,
     * through the local-path branch of loadImage, the background, and waits in pickedImageFile
     * until Save uploads it.
     */
    override fun onSampledImageAsyncPostExecute(file: File?) {
        if (file != null) {
            profileAvatarView.setUserAvatarUrl(file.absolutePath)
            loadImage(profileBackgroundImage, file.absolutePath)
            pickedImageFile = file
        }
    }
}
