/*
 * Builds an ImageView placeholder for an ad slot that fills its parent's width and wraps its
 * height, picking a drawable by ad size. On API 21 and above the default drawable is set first,
 * then possibly replaced according to the size. Only a 300x250 size gets the square drawable.
 */
package com.ralvotor.whitelabel.other.utilities

import android.content.Context
import android.os.Build
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.google.android.gms.ads.AdSize
import com.ralvotor.whitelabel.R

object AdPlaceholder {
    fun getAdPlaceholderImage(size: AdSize?, context: Context): ImageView? {
        val adPlaceholderMain = ImageView(context)
        adPlaceholderMain.layoutParams =
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        // Below API 21 the view is returned with no image at all, since the drawable lookup is
        // only done inside this check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Set before the size check so that a null size still ends up with the default image.
            adPlaceholderMain.setImageDrawable(context.getDrawable(R.drawable.placeholder_native_default))
            if (size != null) {
                if (size.getWidth() == 320 && size.getHeight() == 50) {
                    adPlaceholderMain.setImageDrawable(context.getDrawable(R.drawable.placeholder_native_default))
                } else if (size.getWidth() == 320 && size.getHeight() == 100) {
                    adPlaceholderMain.setImageDrawable(context.getDrawable(R.drawable.placeholder_native_default))
                } else if (size.getWidth() == 300 && size.getHeight() == 250) {
                    // For example, an AdSize of width 300 and height 250 lands here and gets the
                    // square drawable. Every other size, listed or not, keeps the default one.
                    adPlaceholderMain.setImageDrawable(context.getDrawable(R.drawable.placeholder_native_square))
                } else if (size.getWidth() == 468 && size.getHeight() == 60) {
                    adPlaceholderMain.setImageDrawable(context.getDrawable(R.drawable.placeholder_native_default))
                } else if (size.getWidth() == 728 && size.getHeight() == 90) {
                    adPlaceholderMain.setImageDrawable(context.getDrawable(R.drawable.placeholder_native_default))
                } else {
                    adPlaceholderMain.setImageDrawable(context.getDrawable(R.drawable.placeholder_native_default))
                }

            }

        }

        adPlaceholderMain.requestLayout()
        return adPlaceholderMain
    }
}
