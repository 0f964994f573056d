/*
 * Inflates the fragment_todays_bulletin layout without attaching it to the container, so the
 * fragment host adds the returned view itself.
 */
package com.ralvotor.whitelabel.mvvm.todaysbulletin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.ralvotor.whitelabel.R

class TodaysBulletinFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_todays_bulletin, container, false)
    }
}
