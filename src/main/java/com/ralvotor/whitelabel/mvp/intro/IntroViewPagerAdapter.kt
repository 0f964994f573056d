/*
 * Supplies IntroFragment pages to the tour ViewPager, one per image URL. Fragments come from a
 * two-entry LruCache whose create builds a page on a miss, so getItem never sees null. destroyItem
 * evicts the position, so a page the pager discards is rebuilt fresh the next time it is needed.
 */
package com.ralvotor.whitelabel.mvp.intro

import android.content.Context
import android.view.ViewGroup
import androidx.collection.LruCache
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class IntroViewPagerAdapter(context: Context, val images: ArrayList<String>, fragmentManager: FragmentManager) :
    FragmentStatePagerAdapter(
        fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
    ) {
    /**
     * Holds at most two fragments; older ones are evicted and recreated on demand.
     */
    private val cache = MyCache(2)
    override fun getItem(position: Int): Fragment {
        return cache[position]!!
    }

    override fun getCount(): Int {
        return images.size
    }



    override fun getItemPosition(any: Any): Int {
        return super.getItemPosition(any)
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        cache.remove(position)
        super.destroyItem(container, position, item)
    }

    inner class MyCache(size: Int) :
        LruCache<Int, Fragment>(size) {

        override fun create(position: Int): Fragment {
            return IntroFragment.newInstance(images[position], position)
        }

    }
}
