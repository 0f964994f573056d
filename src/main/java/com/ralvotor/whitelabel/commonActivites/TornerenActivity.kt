/*
 * Shows a news story's comments and share bar in two SDK web views inside a closable toolbar
 * screen. onCreate takes the comment config from AppConfiguration and the story from the intent
 * extras, and stops early if either is missing or the private key is empty. Otherwise it sets the
 * SDK keys, builds both URLs from the story's fields, binds the views and styles the toolbar, then
 * creates a manager that loads each URL into its view. The lateinit URL and view fields are only
 * set in onCreate, and createTornerenManager reads them all, so it must run after they are
 * assigned.
 */
package com.ralvotor.whitelabel.commonActivites

import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.ralvotor.whitelabel.R
import com.ralvotor.whitelabel.entity.AppConfiguration
import com.ralvotor.whitelabel.entity.NewsStory
import com.ralvotor.whitelabel.entity.designConfigs.CommentConfig
import com.ralvotor.whitelabel.other.helper.AnalyticsHelper
import com.ralvotor.whitelabel.other.helper.Helper
import com.torneren.sdk.TornerenManager
import com.torneren.sdk.constants.keys.TornerenKeys
import com.torneren.sdk.listeners.TornerenErrorListener
import com.torneren.sdk.listeners.TornerenEventListener
import com.torneren.sdk.widget.TornerenView

class TornerenActivity : AppCompatActivity() {

    private lateinit var tornerenManager: TornerenManager
    private lateinit var commentsView : TornerenView
    private lateinit var shareBarView : TornerenView
    private lateinit var commentConfig : CommentConfig
    private var story : NewsStory? = null
    private lateinit var commentsUrl : String
    private lateinit var shareBarUrl : String;



    /**
     * Reading commentsView, shareBarView, commentsUrl or shareBarUrl before they are assigned
     * throws UninitializedPropertyAccessException. SDK errors are only printed, so a failed load
     * leaves the view empty without telling the user.
     */
    private fun createTornerenManager() {
        // Create a default TornerenManager
       this.tornerenManager = TornerenManager.Builder(this).build()

        // Set listeners and load the comments and share bar views
        tornerenManager.addErrorListener(TornerenErrorListener { it.printStackTrace() });
        tornerenManager.load(commentsView,commentsUrl);
        tornerenManager.load(shareBarView,shareBarUrl);
        tornerenManager.setEventListener(TornerenEventListener { });
    }

    private fun initViews() {
        // Set a Toolbar to replace the ActionBar.
        setSupportActionBar(findViewById<Toolbar>(com.mangalamonline.app.R.id.toolbar))


        // When this activity is the task root, the home screen is opened before finishing so that
        // closing does not leave the task with no activity.
        findViewById<ImageView>(R.id.closeIV).setOnClickListener {
            // handle close click here
            if (isTaskRoot) {
                Helper.openHomeActivity(this@TornerenActivity)
            }
            finish()
        }

        supportActionBar!!.title = ""
        // The intent must carry extras here, since the !! throws outside any try. The header is
        // compared case-insensitively, and any other value leaves the title text from the layout.
        if (intent.extras!!.getString("header", "").equals("comments", true)) {
            findViewById<TextView>(R.id.titleTV).text = "Comments"

            try {
                AnalyticsHelper.getInstance(this).trackPageView("torneren_comments", this)
            } catch (e: java.lang.Exception) {
                // analytics failures are ignored
            }
        }
        setWithConfig()

        /**
         * Initializing the views.
         */
        commentsView = findViewById(R.id.commentsView);
        shareBarView = findViewById(R.id.shareBarView);


    }

    /**
     * A toolbar color of "#FFFFFF" in any letter case gets a black title and the light close icon;
     * any other color, or a null toolbarConfig, gets a white title and the dark icon.
     */
    private fun setWithConfig() {
        Helper.setToolbarColor(this@TornerenActivity)
        val appConfiguration  = AppConfiguration.getInstance(this@TornerenActivity)
        val toolbarConfig = appConfiguration.design.toolbarConfig
        if (toolbarConfig != null && toolbarConfig.toolbarColor.equals("#FFFFFF",true)){
            findViewById<TextView>(R.id.titleTV).setTextColor(Color.BLACK)
            findViewById<ImageView>(R.id.closeIV).setImageResource(R.drawable.ic_dialog_close_light)
        }else{
            findViewById<TextView>(R.id.titleTV).setTextColor(Color.WHITE)
            findViewById<ImageView>(R.id.closeIV).setImageResource(R.drawable.ic_dialog_close_dark)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_torneren)
        // commentConfig stays unassigned when platFormConfig is null, which the isInitialized
        // check below handles.
        if (AppConfiguration.getInstance().platFormConfig != null ) {
            this.commentConfig = AppConfiguration.getInstance().platFormConfig.featuresConfig.commentConfig
        }
        try {
            // A missing extras bundle or a value that is not a NewsStory lands in the catch,
            // leaving story null so onCreate returns early.
            story = this.intent.extras!!.get("story") as NewsStory;
        } catch (e: Exception){
            story = null
            e.printStackTrace()
        }

        // Returning here skips initViews and the manager, so the layout shows with no close
        // handler and nothing loaded.
        if (!this::commentConfig.isInitialized || TextUtils.isEmpty(commentConfig.privateKey) || story== null){
            return;
        }

        // The keys are set before TornerenManager.init and the manager build below.
        TornerenKeys.setPrivateKey(commentConfig.privateKey);
        TornerenKeys.setPublicKey(commentConfig.key);

        // Story fields go through encodeParam, while apiKey and host are inserted unencoded. A
        // null field becomes the text "null", and a title such as "A & B" is sent as
        // "A%20%26%20B".
        this.commentsUrl   =  "https://cdn.torneren.com/amp.html?" +
                "url=${encodeParam(story!!.shareUrl)}" +
                "&id=${encodeParam(story!!.guid)}&apiKey=${commentConfig.key}&title=${encodeParam(story!!.title)}&img=${encodeParam(story!!.fullImage)}&host=${commentConfig.host}"

        // Uses the same story fields as the comments URL, plus fixed display options for the share
        // bar.
        this.shareBarUrl = "https://cdn.torneren.com/amp-sharebar.html?amp=false" +
                "&apiKey=${commentConfig.key}" +
                "&host=${commentConfig.host}" +
                "&id=${encodeParam(story!!.guid)}" +
                "&img=${encodeParam(story!!.fullImage)}" +
                "&title=${encodeParam(story!!.title)}" +
                "&url=${encodeParam(story!!.shareUrl)}&lang=en&gr=false&darkMode=false&defaultEmote=1&items=" +
                "&mode=horizontal&comments=true&emotes=true"

        // Order matters: initViews binds commentsView and shareBarView, and TornerenManager.init
        // runs before createTornerenManager builds a manager and loads both URLs into those views.
        initViews()
        TornerenManager.init(this)
        createTornerenManager()

    }

    /**
     * Uri.encode returns null for null input, so a null value is interpolated as "null".
     */
    private fun encodeParam(value: Any?): String? = Uri.encode(value?.toString())
}
