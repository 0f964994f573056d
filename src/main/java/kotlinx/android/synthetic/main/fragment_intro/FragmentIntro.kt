// Written by hand in place of the view properties the Kotlin Android Extensions plugin generates
// for res/layout/fragment_intro.xml; only the view IntroFragment uses.
package kotlinx.android.synthetic.main.fragment_intro

import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.ralvotor.whitelabel.R

val Fragment.intro_image_view: ImageView
    get() = requireView().findViewById(R.id.intro_image_view)
