// Written by hand in place of the view properties the Kotlin Android Extensions plugin generates
// for res/layout/activity_intro.xml; only the views IntroActivity uses.
package kotlinx.android.synthetic.main.activity_intro

import android.app.Activity
import android.widget.Button
import androidx.viewpager.widget.ViewPager
import com.ralvotor.whitelabel.R
import com.rd.PageIndicatorView

val Activity.intro_view_pager: ViewPager
    get() = findViewById(R.id.intro_view_pager)

val Activity.skip_button: Button
    get() = findViewById(R.id.skip_button)

val Activity.tab_layout: PageIndicatorView
    get() = findViewById(R.id.tab_layout)

val Activity.buttonLogin: Button
    get() = findViewById(R.id.buttonLogin)

val Activity.buttonSignup: Button
    get() = findViewById(R.id.buttonSignup)
