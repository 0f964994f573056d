/*
 * Displays one tour image full size inside the intro pager. newInstance stores the URL and page
 * index in the fragment's arguments. onViewCreated builds a cache key from the URL and the
 * configured website key. It then uses a bitmap already held in the shared Cache LRU when present,
 * and otherwise loads the URL with Glide, centre-cropped.
 */
package com.ralvotor.whitelabel.mvp.intro

import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.ralvotor.whitelabel.R
import com.ralvotor.whitelabel.entity.AppConfiguration
import com.ralvotor.whitelabel.other.log.WLLog
import com.ralvotor.whitelabel.other.utilities.Cache
import kotlinx.android.synthetic.main.fragment_intro.*

class IntroFragment : Fragment() {
    // Set through newInstance and kept in the arguments, so a page that the system recreates has
    // its URL too.
    private val imageUrl: String get() = requireArguments().getString("imageUrl")!!
    private val index: Int get() = requireArguments().getInt("index")

    companion object {
        fun newInstance(imageUrl: String, index: Int): Fragment {
            val introFragment = IntroFragment()
            introFragment.arguments = bundleOf("imageUrl" to imageUrl, "index" to index)
            return introFragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_intro, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val domainName= AppConfiguration.getInstance(context).websiteKey
        // For example, URL "a.png" with website key "site" gives the key "a.png tour site", and
        // with no key it gives "a.png tour". A hit is only found if an entry was stored under
        // exactly this string.
        val key = if (TextUtils.isEmpty(domainName))
            imageUrl + " tour"
        else
            "$imageUrl tour $domainName"
        WLLog.e("Cache", "get in cache $key")
        if (Cache.getInstance().lru.get(key) == null) {
            // The bitmap Glide loads is not put into Cache here.
            Glide.with(intro_image_view.context).asBitmap().load(imageUrl).centerCrop().into(intro_image_view)
        } else {
            intro_image_view.setImageBitmap(Cache.getInstance().lru[key] as Bitmap)
        }
    }
}
