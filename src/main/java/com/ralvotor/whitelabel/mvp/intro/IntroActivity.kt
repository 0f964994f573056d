/*
 * Runs the full-screen onboarding tour: a ViewPager of image pages taken from the platform tour
 * config, with a page indicator, a skip button and login and sign-up buttons. onCreate reads the
 * logged-in flag and the tour config, styles the controls, builds the page list and wires the
 * listeners. As the user swipes, the page-change listener relabels the skip button and shows or
 * hides the two account buttons. Logged-in users see the tour without its leading button pages and
 * never see the account buttons. Each exit leads to SsoLoginActivity or to the home screen via
 * Helper.
 */
package com.ralvotor.whitelabel.mvp.intro

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.ralvotor.whitelabel.R
import com.ralvotor.whitelabel.entity.AppConfiguration
import com.ralvotor.whitelabel.entity.designConfigs.PlatformConfig
import com.ralvotor.whitelabel.entity.designConfigs.TourConfig
import com.ralvotor.whitelabel.other.helper.Helper
import com.ralvotor.whitelabel.other.utilities.UserPreferences
import com.ralvotor.whitelabel.ssologin.SsoLoginActivity
import kotlinx.android.synthetic.main.activity_intro.*

class IntroActivity : AppCompatActivity() {
    private var platformConfig: PlatformConfig? = null
    private var tourConfig: TourConfig? = null
    private var loggedInMode: Boolean = false
    private var imageUrls: ArrayList<String> = ArrayList()

    // Buttons are hidden when the tour config sets buttonCount to 0, when the caller passes false,
    // or when the user is logged in. They are shown only in the remaining case.
    fun buttonVisibility(isEnable: Boolean) {
        if (tourConfig != null && tourConfig!!.buttonCount == 0 ) {
            buttonLogin.visibility = View.GONE
            buttonSignup.visibility = View.GONE
        }
        else if (!isEnable || loggedInMode) {
            buttonLogin.visibility = View.GONE
            buttonSignup.visibility = View.GONE
        } else {
            buttonLogin.visibility = View.VISIBLE
            buttonSignup.visibility = View.VISIBLE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_intro)
        val preferences = UserPreferences(this)
        loggedInMode = preferences.loggedInMode
        supportActionBar?.hide()
        // Any exception, such as one from a malformed colour string, is printed. The tour then
        // carries on with whatever was set before it, which can be an empty page list.
        try {
            if (platformConfig == null) {
                platformConfig = AppConfiguration.getInstance().platFormConfig
            }
            if (platformConfig != null) {
                tourConfig = platformConfig?.tourConfig
                if (tourConfig != null) {
                    // Copied into a new ArrayList so the trimming below does not change the list
                    // held by the config.
                    imageUrls = ArrayList(tourConfig!!.imageUrls)
                    skip_button.setTextColor(Color.parseColor(tourConfig!!.sbc))
                    tab_layout.setSelectedColor(Color.parseColor(tourConfig!!.dfc))
                    tab_layout.setUnselectedColor(Color.parseColor(tourConfig!!.dec))
                    Helper.saveStringShared(
                        this@IntroActivity, IntroActivity::class.java.name,
                        "first_time_tour", tourConfig!!.sessionKey
                    )
                   if(loggedInMode)
                   {
                       // Drops the first buttonCount pages; for example, 5 images with buttonCount
                       // 2 leave the last 3.
                       imageUrls.subList(0,tourConfig!!.buttonCount).clear()
                   }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The listener added below only reacts to later page changes, so the initial button state
        // is set here.
        buttonVisibility(true)
        val adapter = IntroViewPagerAdapter(this, imageUrls, supportFragmentManager)
        intro_view_pager.adapter = adapter
        tab_layout.setViewPager(intro_view_pager)
        skip_button.setOnClickListener {

            val config = AppConfiguration.getInstance().design
            if (config.ssoLogin != null && config.ssoLogin.isSsoEnable) {
                val intent = Intent(this@IntroActivity, SsoLoginActivity::class.java)
                intent.putExtra("screen_open", "signUp")
                startActivity(intent)
                // finishAffinity closes this activity and any below it in the task, whereas the
                // two account buttons only finish this one.
                finishAffinity()
            } else {
                Helper.openHomeActivity(this@IntroActivity)
            }

        }

        intro_view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                if (position == imageUrls.size - 1) skip_button.text = getString(R.string.got_it) else skip_button.text =
                    getString(R.string.skip)
                // Pages with an index below buttonCount show the buttons. With buttonCount 2,
                // pages 0 and 1 show them and page 2 onward hides them.
                if (position < tourConfig?.buttonCount!!) buttonVisibility(true) else buttonVisibility(
                    false
                )
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

        })
        // Keeps the skip button and the indicator drawn above the pager.
        skip_button.bringToFront()
        tab_layout.bringToFront()
        buttonSignup.setOnClickListener {
            val intent = Intent(this@IntroActivity, SsoLoginActivity::class.java)
            intent.putExtra("screen_open", "signUp")
            startActivity(intent)
            finish()
        }

        buttonLogin.setOnClickListener {
            val intent = Intent(this@IntroActivity, SsoLoginActivity::class.java)
            intent.putExtra("screen_open", "signIn")
            startActivity(intent)
            finish()
        }
    }
}
