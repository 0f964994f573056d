/*
 * Shows the details of one digicase and lets the user buy or renew it. onCreate reads the caller's
 * extras and, when a digicase id is present, fetchDigicaseDetail loads the detail JSON. The
 * response fills the shared digicases field and, if its status is true, populateDigicaseDetails
 * builds the views and wires the buy button to startPurchase. A user with no session key is sent
 * to SsoLoginActivity under request code 1112. A successful result goes through handleLoginSuccess
 * to checkIfInShelf, which closes the screen if the volume is already on the user's shelf. A user
 * with a session key picks either the Google Play billing flow or a web checkout, which first
 * fetches a link and then opens CheckoutActivity.
 */
package com.ralvotor.whitelabel.EPaper

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.Response
import com.android.volley.VolleyError
import com.bumptech.glide.Glide
import com.ralvotor.whitelabel.EPaper.adapter.TitlesAdapter
import com.ralvotor.whitelabel.EPaper.coreClasses.DigicaseData
import com.ralvotor.whitelabel.EPaper.coreClasses.DigicaseResponse
import com.ralvotor.whitelabel.EPaper.coreClasses.Digicases
import com.ralvotor.whitelabel.EPaper.shelf.CheckoutActivity
import com.ralvotor.whitelabel.R
import com.ralvotor.whitelabel.commonActivites.BaseActivity
import com.ralvotor.whitelabel.entity.AppConfiguration
import com.ralvotor.whitelabel.other.helper.AnalyticsHelper
import com.ralvotor.whitelabel.other.helper.DigiCaseHelper
import com.ralvotor.whitelabel.other.helper.Helper
import com.ralvotor.whitelabel.other.log.WLLog
import com.ralvotor.whitelabel.other.network.NetworkUtil
import com.ralvotor.whitelabel.other.utilities.UserPreferences
import com.ralvotor.whitelabel.ssologin.SsoLoginActivity

import org.json.JSONObject

class DigicaseActivity : BaseActivity() {
    var userPreferences: UserPreferences? = null
    /**
     * Taken from the "isAlreadyPurchasedDigicase" extra. It chooses between the "Renew" and "Buy"
     * labels and is copied into digicases when the detail response arrives.
     */
    private var alreadyPurchasedDigicase: Boolean = false
    private var descriptionExpanded: Boolean = false
    /**
     * Starts as true, and the intent extra also defaults to true, so the digicase counts as
     * expired unless the caller passes false. It reaches openCheckout only through
     * digicases.isExpired.
     */
    private var digicaseExpired: Boolean = true
    private var inAppPurchaseUtil: InAppPurchaseUtilClass? = null
    /**
     * Stays null until the detail response arrives, so startPurchase and openCheckout do nothing
     * if they run before then.
     */
    var digicases: Digicases? = null
    var ssoSessionKey: String = ""
    private var volumeImageUrl: String? = ""
    private val context: Context = this@DigicaseActivity
    private var digicaseId: String? = ""
    private var currency: String? = "INR"
    private var volumeId: String? = ""
    private val logTag = DigicaseActivity::class.java.simpleName
    /**
     * Kept so onDestroy can dismiss a dialog that is still showing when the activity goes away.
     */
    private var loadingDialog: ProgressDialog? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_digicase)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        Helper.setToolbarColor(context)
        supportActionBar?.title = "Digicases"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        try {
            val showRalvoTorSignUp = AppConfiguration.getInstance(this).platFormConfig.featuresConfig.readAfterLoginConfig.isShowRalvoTorSignupStatus
        } catch (e: Exception){
            e.printStackTrace()
        }

        try{
            val skipLoginConfig = AppConfiguration.getInstance(this).platFormConfig.featuresConfig.readAfterLoginConfig.skipLoginConfig
        }catch (e: Exception){
            e.printStackTrace()
        }

        val signUpLabel = AppConfiguration.getInstance().platFormConfig.featuresConfig.readAfterLoginConfig.loginLabel

        // These views stay hidden until populateDigicaseDetails makes the detail view and buy
        // button visible after a successful response.
        findViewById<Button>(R.id.digicase_buy_button).visibility = View.GONE
         findViewById<Button>(R.id.view_digicase_details_button).visibility = View.GONE
         findViewById<View>(R.id.digicaseView).visibility = View.GONE
        val intent = intent
        intent?.let {
            digicaseId = it.getStringExtra("digicaseId")
            currency = it.getStringExtra("digicaseCurrency")
            volumeImageUrl = it.getStringExtra("volume_image_url")
            val isPurchased = it.getBooleanExtra("isPurchased", false)
            volumeId = it.getStringExtra("volumeId")
            alreadyPurchasedDigicase = it.getBooleanExtra("isAlreadyPurchasedDigicase", false)
            digicaseExpired = it.getBooleanExtra("isExpired", true)

            userPreferences = UserPreferences(context)

            // The detail request runs only for a non-null, non-empty id. Otherwise every detail
            // view stays hidden.
            if (digicaseId?.isNotEmpty() == true) {
                fetchDigicaseDetail()
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_settings, menu)
        return true;
    }

    override fun onDestroy() {
        loadingDialog?.dismiss()
        loadingDialog = null
        super.onDestroy()
        // Closes the billing connection opened by the Google Play path in startPurchase, then
        // clears it so it is not ended twice.
        if (inAppPurchaseUtil != null && inAppPurchaseUtil!!.billingClient != null) {
            inAppPurchaseUtil!!.billingClient!!.endConnection()
            inAppPurchaseUtil!!.billingClient = null
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
    }

    private fun updateExpandableText(tv: TextView, text: Spanned) {
        tv.text = text
        // In the expanded state the whole text is rebuilt as two leading spaces plus every
        // character except the last, with the read-less label appended in blue.
        if (descriptionExpanded) {
            val readMoreText = tv.context.getString(R.string.read_less)
            val ending = " $readMoreText"
            val builder = SpannableStringBuilder()
                .append("  ")
                .append(text.subSequence(0, tv.text.lastIndex).toString())
                .apply {
                    // Kotlin evaluates arguments left to right. So the start is read as length
                    // before the label is appended, the end is read after, and only the label gets
                    // the colour.
                    setSpan(
                        ForegroundColorSpan(Color.BLUE),
                        length,
                        append(ending).length,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }
            tv.text = builder
        } else {
            // Truncation happens only when the full text needs more than two lines. Shorter text
            // is left exactly as set above.
            if (tv.lineCount > 2) {
                // This is the character offset where the second visible line ends. For example, if
                // that offset is 80 and the label is 9 characters long, ending has 10 characters,
                // so 80 − 10 − 3 − 9 = 58 characters of the description are kept before the dots
                // and the label.
                val startIndex2 = tv.layout.getLineVisibleEnd(1)
                tv.maxLines = 2
                val readMoreText = tv.context.getString(R.string.read_more)
                val ending = " $readMoreText"
                val lastLine = "${tv.context.getString(R.string.more_dots)}$ending"
                // cut the second line short to leave room for the dots and the "read more" label
                val substring1 = text.subSequence(0, startIndex2 - ending.length - 3 - readMoreText.length).toString()

                // As in the expanded branch, the blue span covers only the appended dots and
                // label, not the description text.
                val builder = SpannableStringBuilder()
                    .append("  ") // to make there is extra space in beginning
                    .append(substring1)
                    .apply {
                        setSpan(
                            ForegroundColorSpan(Color.BLUE),
                            length,
                            append(lastLine).length,
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                    }
                tv.text = builder
            }
        }
    }

    private fun setExpandableText(tv: TextView, text: Spanned) {
        // Deferred with post so the TextView has been laid out; lineCount and layout are needed by
        // updateExpandableText.
        tv.post {
            updateExpandableText(tv, text)
            // Each tap flips descriptionExpanded and sets maxLines to match: unlimited when
            // expanding, two lines when collapsing.
            tv.setOnClickListener {
                if (descriptionExpanded) {
                    tv.maxLines = 2
                } else {
                    tv.maxLines = Int.MAX_VALUE
                }
                descriptionExpanded = !descriptionExpanded
                // Restores the original Spanned before re-rendering, so truncation and the label
                // are computed from the full description rather than from the previously built
                // text.
                tv.text = text
                updateExpandableText(tv, text)
            }
        }
    }


    private fun populateDigicaseDetails(digicaseData: DigicaseData?) {
        if (digicaseData != null) {

            // Called only when the response status is true. This is the first point where the
            // detail view and buy button become visible.
            findViewById<View>(R.id.digicaseView).visibility = View.VISIBLE
            findViewById<Button>(R.id.buyButton).visibility = View.VISIBLE

            // The currency from the intent replaces whatever the response carried, and
            // buildPriceText reads it from here.
            digicaseData.currency = currency
            digicaseData.name?.let { name ->
                findViewById<TextView>(R.id.digicase_title_text_view).text = name
                supportActionBar?.title = name
            }

            // API 24 and above uses the compact HTML mode flag. Older versions use the
            // single-argument fromHtml.
            digicaseData.description?.let { description ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    setExpandableText(
                        findViewById(R.id.digicase_description_text_view),
                        Html.fromHtml(
                            description,
                            Html.FROM_HTML_MODE_COMPACT
                        )
                    )
                } else {
                    setExpandableText(
                        findViewById(R.id.digicase_description_text_view),
                        Html.fromHtml(description)
                    )
                }
            }

            // When the digicase image has no value according to Helper.isContainValue, the cover
            // passed in as volume_image_url is used instead, or an empty string if that is null.
            var imageUrl = if (Helper.isContainValue(digicaseData.image)) {
                digicaseData.image
            } else
                volumeImageUrl ?: ""

            Glide.with(context)
                .asBitmap()
                .fitCenter()
                .load(imageUrl)
                .placeholder(R.drawable.place_holder_epaper_listing)
                .into(findViewById<ImageView>(R.id.digicase_image_view))

            // Amounts arrive in hundredths. For example, amount 19900 becomes 199.0 and netAmount
            // 14900 becomes 149.0.
            var amount = digicaseData.amount / 100.0f
            var netAmount = digicaseData.netAmount / 100.0f
            // An empty grossAmount gives the Double 0.0, while a filled one gives a Float such as
            // "17582" → 175.82. The mixed types are why buildPriceText accepts grossAmount as Any.
            var grossAmount = if (digicaseData.grossAmount == "") 0.0 else digicaseData.grossAmount.toFloat() / 100.0f
            var taxRate = if (digicaseData.taxRate == "") 0 else digicaseData.taxRate.toInt()
            findViewById<TextView>(R.id.digicase_amount_text_view).text = buildPriceText(amount, netAmount, grossAmount, taxRate, digicaseData.currency)

            // Only the "Publications: " prefix is coloured. The count itself keeps the TextView's
            // default colour.
            digicaseData.itemCount?.let { itemCount ->
                val start = SpannableString("Publications: ")
                val end = SpannableString(itemCount)
                start.setSpan(ForegroundColorSpan(context.resources.getColor(R.color.colorOnSurface)), 0, start.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                val publicationsText = TextUtils.concat(start, end)
                findViewById<TextView>(R.id.digicase_publications_text_view).text = publicationsText
            }

            // The titles list gets a vertical layout manager and a TitlesAdapter only when it has
            // at least one entry. Otherwise the RecyclerView stays empty.
            digicaseData.titles?.let {
                if (it.size > 0) {
                    val lm = LinearLayoutManager(context)
                    lm.orientation = LinearLayoutManager.VERTICAL
                    findViewById<RecyclerView>(R.id.titlesRecyclerView).layoutManager = lm
                    findViewById<RecyclerView>(R.id.titlesRecyclerView).adapter = TitlesAdapter(context, it)
                }
            }

            findViewById<Button>(R.id.digicase_buy_button).visibility = View.GONE
            findViewById<Button>(R.id.view_digicase_details_button).visibility = View.GONE

            val buyButton = findViewById<Button>(R.id.buyButton)
            buyButton.isEnabled = true
            buyButton.setBackgroundColor(Color.parseColor("#FF0000"))
            buyButton.setTextColor(Color.parseColor("#FFFFFF"))

            // Any "isSubscription" value other than "single" gives "Subscribe". "single", or no
            // extra at all, falls back to "Renew" or "Buy" depending on whether the digicase was
            // already purchased.
            if (intent.hasExtra("isSubscription")) {
                if (intent.getStringExtra("isSubscription") != "single") {
                    buyButton.text = "Subscribe"
                } else {
                    if (alreadyPurchasedDigicase) {
                        buyButton.text = "Renew"
                    } else {
                        buyButton.text = "Buy"
                    }
                }
            } else {
                if (alreadyPurchasedDigicase) {
                    buyButton.text = "Renew"
                } else {
                    buyButton.text = "Buy"
                }
            }

            // The label does not change the click behaviour. Subscribe, Renew and Buy all go
            // through startPurchase.
            buyButton.setOnClickListener {
                startPurchase()
            }


        }
    }

    // Helper function to build the price text
    private fun buildPriceText(amount: Float, netAmount: Float, grossAmount: Any, taxRate: Int, currency: String): CharSequence {
        // Builds a "Price: " line with the prefix in the surface colour. For example, amount
        // 199.0, netAmount 149.0, grossAmount 175.82, tax rate 18 and currency INR produce the
        // symbol with 199.0 struck through in red, then a space, the symbol, a space and 175.82 in
        // green, then a new line reading "(including 18% GST)".
        val priceStart = SpannableString("Price: ")
        priceStart.setSpan(ForegroundColorSpan(context.resources.getColor(R.color.colorOnSurface)), 0, priceStart.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        val currencySymbol = DigiCaseHelper.getCurrencySymbolFromCurrencyCode(currency)
        // A discount is shown only when amount exceeds netAmount. Otherwise only amount is shown.
        return if (amount > netAmount) {
            val strikeThroughPrice = SpannableString("$currencySymbol$amount")
            val grossPrice = SpannableString(" $currencySymbol $grossAmount")
            val gstText = SpannableString("\n(including $taxRate% GST)")

            strikeThroughPrice.setSpan(StrikethroughSpan(), 0, strikeThroughPrice.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            strikeThroughPrice.setSpan(ForegroundColorSpan(Color.parseColor("#FF0000")), 0, strikeThroughPrice.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            grossPrice.setSpan(ForegroundColorSpan(Color.parseColor("#008000")), 0, grossPrice.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            // In the discounted branch the GST note needs both a positive rate and the INR
            // currency code, compared ignoring case.
            if (taxRate > 0 && currency.equals("INR", ignoreCase = true)) {
                TextUtils.concat(priceStart, strikeThroughPrice, grossPrice, gstText)
            } else {
                TextUtils.concat(priceStart, strikeThroughPrice, grossPrice)
            }
        } else {
            val priceText = SpannableString("$currencySymbol$amount")
            val gstText = SpannableString("\n(including $taxRate% GST)")

            // In the undiscounted branch the GST note depends only on a positive tax rate,
            // whatever the currency.
            if (taxRate > 0) {
                TextUtils.concat(priceStart, priceText, gstText)
            } else {
                TextUtils.concat(priceStart, priceText)
            }
        }
    }

    private fun startPurchase() {
        // The session key is read fresh from UserPreferences on each tap, so a login that finished
        // in the meantime is picked up without restarting the screen.
        if (Helper.isContainValue(UserPreferences(this@DigicaseActivity).sessionKey)) {
            digicases?.let {digicase ->
                WLLog.d(logTag, UserPreferences(this@DigicaseActivity).sessionKey)

                val listener = object : PurchaseEpaperBottomSheet.SelectPaymentMode {
                    override fun googlePlay() {
                        // The shared flag is reset before a new Google Play transaction starts.
                        TitleDescriptionActivity.onPurchasesUpdatedOccurred = false
                        // A new InAppPurchaseUtilClass is built on each choice and stored in the
                        // field, so onDestroy can end its billing connection.
                        inAppPurchaseUtil = InAppPurchaseUtilClass(context, ssoSessionKey)
                        inAppPurchaseUtil?.apiWorkToInitTransaction(digicase)
                    }

                    override fun webCheckout() {
                        requestWebCheckoutLink()
                    }
                }

                // The sheet shows grossAmount divided by 100. For example, "17582" is shown as
                // 175.82.
                val epaperSheet = PurchaseEpaperBottomSheet.newInstance(
                    listener,
                    digicase.grossAmount.toFloat() / 100,
                    digicase.name,
                    digicase.currency,
                    false
                )

                epaperSheet.show((context as AppCompatActivity).supportFragmentManager, PurchaseEpaperBottomSheet::class.java.simpleName)
            }
        } else {
            AnalyticsHelper.getInstance(this).trackCustomProfileFcmEvent("login_opened")
            // The login result comes back through onActivityResult with request code 1112.
            openLoginScreen()
        }
    }

    private fun openLoginScreen() {
        // Request code 1112 must match the check in onActivityResult, or the login result is
        // ignored.
        val intent = Intent(baseContext, SsoLoginActivity::class.java)
        intent.putExtra("screen_open", "signUp")
        intent.putExtra("from", "epaper")
        // login request code
        startActivityForResult(intent, 1112)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        WLLog.e(
            logTag,
            "  in onActivityResult requestCode $requestCode  resultCode $resultCode data $data"
        )
        // Only a successful result for request code 1112 is handled. Cancelled logins and other
        // request codes do nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1112) {
                if (data != null && data.extras != null) {
                    val bundle = data.extras
                    val fromLoginScreen = bundle!!.getString("from", "")
                    // A "from" value of "skip" means the user skipped login, so only a log line is
                    // written. Any other value, or a result with no extras, is treated as a login.
                    if ("skip".equals(fromLoginScreen, ignoreCase = true)) {
                        // skip Login Work
                        WLLog.e(logTag, " skip work in onActivityResult ")
                    } else {
                        // loginWork
                        WLLog.e(logTag, " loginWork in onActivityResult ")
                        handleLoginSuccess()
                    }
                } else {
                    // loginWork
                    WLLog.e(logTag, " loginWork in onActivityResult ")
                    handleLoginSuccess()
                }
            }
        }
    }

    private fun handleLoginSuccess() {
        // The login_success event is tracked only in logged-in mode. The shelf check runs either
        // way.
        if (userPreferences?.loggedInMode!!) {
            AnalyticsHelper.getInstance(context)
                .trackCustomProfileFcmEvent("login_success")
        }
        // After login the user may already own the volume, so the shelf is checked before any
        // purchase continues.
        checkIfInShelf()
    }

    private fun requestWebCheckoutLink() {
        // Posts the current session key to get a session link. A missing key is sent as an empty
        // string.
        var url = AppConfiguration.API_BASE_STAGING + "v2/user/session/generatelink"
        var map: HashMap<String, String> = HashMap()
        map["session_key"] = UserPreferences(context).sessionKey ?: ""

        NetworkUtil.getInstance(context)
            .getPOSTJsonObject(url, map, object : NetworkUtil.IResult {
                override fun notifySuccess(result: JSONObject?) {
                    result?.let {
                        WLLog.d(logTag, it.toString())
                        val status = it.optBoolean("status")
                        // Only a true status with a data object opens checkout. Any other success
                        // response is dropped silently, and a network error shows a toast.
                        if (status) {
                            val data = it.optJSONObject("data")
                            data?.let {
                               var link = it.optString("link")
                                openCheckout(link)
                            }
                        }
                    }
                }

                override fun notifyError(error: VolleyError?) {
                    Toast.makeText(
                        context,
                        error?.localizedMessage.toString(),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            })
    }

    private fun openCheckout(link: String){
        digicases?.let {
            // The checkout URL is the fetched link plus a return address that carries the digicase
            // id.
            var url = link+"?ru=http://www.ereader.example/read/digicasecheckout/show/"+digicases!!.id+"?source=com.example.newsapp"
            // The extend type is added only for a digicase that is already purchased, needs
            // renewal and has not expired.
            if(it.isAlreadyPurchasedNeedRenewDigicase && !it.isExpired){
                url = link+"?ru=http://www.ereader.example/read/digicasecheckout/show/"+digicases!!.id+"?source=com.example.newsapp&type=extend"
            }
            val intent = Intent(this, CheckoutActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("digicaseCheckout", true)
            startActivity(intent)
        }
    }

    private fun fetchDigicaseDetail() {
        var url = AppConfiguration.API_BASE_STAGING + "v1/digicase/detail/digicase_id/" + digicaseId

        // Hidden until populateDigicaseDetails runs for a true status, so the user cannot start a
        // purchase before digicases exists.
        findViewById<Button>(R.id.buyButton).visibility = View.GONE
        val loading = ProgressDialog(context)
        loadingDialog = loading
        loading.setCancelable(true)
        loading.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        // The dialog is shown only while the activity is not finishing. It is cancelable, so the
        // user can dismiss it while the request runs.
        if (!isFinishing && !loading.isShowing) {
            loading.setMessage("Loading...")
            loading.setCancelable(true)
            loading.show()
        } else {
            WLLog.e("isFinishing", "yes")
        }

        NetworkUtil.getInstance(context).ObjectRequest(url,
            Response.Listener { obj ->
                if (isDestroyed) return@Listener
                // Both callbacks return at once if the activity has been destroyed, so they never
                // touch views or the dialog after teardown.
                if (loading.isShowing) {
                    loading.dismiss()
                }
                obj?.let { it ->
                    val bean = DigicaseResponse(it)
                    // digicases is built from the response even when its status is false. In that
                    // case the buy button stays hidden, so the object is never used for a
                    // purchase.
                    digicases = Digicases().also {
                        it.id = digicaseId
                        it.currency = currency
                        it.isAlreadyPurchasedDigicase = alreadyPurchasedDigicase
                        it.isExpired = digicaseExpired
                        it.grossAmount = bean.digicaseData
                            .grossAmount
                        it.name = bean.digicaseData.name
                    }
                    if (bean.isStatus) {
                        populateDigicaseDetails(bean.digicaseData)
                    }
                }
            },
            Response.ErrorListener { error ->
                if (isDestroyed) return@ErrorListener
                if (loading.isShowing) {
                    loading.dismiss()
                }
                // A failed request leaves every detail view hidden and shows only the error's
                // message.
                error?.let {
                    Toast.makeText(context, it.localizedMessage, Toast.LENGTH_SHORT).show()
                }
            },
            false,
            false)
    }

    private fun checkIfInShelf() {
        val session_key = UserPreferences(context).sessionKey
        WLLog.e(logTag, "readButtonStatus  session_key $session_key volumeId $volumeId")
        // Without both a session key and a volume id there is nothing to look up, so no request is
        // made.
        if (java.lang.Boolean.FALSE == Helper.isContainValue(session_key)
            || java.lang.Boolean.FALSE == Helper.isContainValue(volumeId)
        ) {
            return
        }
        // The session key and volume id are added to the shelf API as path segments.
        val api = AppConfiguration.userShelfApi + "session_key/" + session_key + "/vol_id/" + volumeId
        NetworkUtil.getInstance(context).ObjectRequest(api,
            Response.Listener { obj ->
                if (obj != null) {
                    WLLog.d(logTag, obj.toString())
                    val status = obj.optBoolean("status")
                    if (status) {
                        val result = obj.optJSONObject("data")
                        // Only a true status with data.result true closes the screen, after the
                        // toast. Errors are only printed, and the user stays on the detail screen.
                        if (result != null && result.optBoolean("result")) {
                            Toast.makeText(
                                context,
                                "This item is already in your shelf.",
                                Toast.LENGTH_SHORT
                            ).show()
                            finish()
                        }
                    }
                }
            },
            Response.ErrorListener { e -> e.printStackTrace() },
            false,
            false)
    }
}
