/*
 * Pages fragments in a ViewPager from three parallel lists that addFragment keeps aligned, so
 * position n gives the nth fragment and its title. Because getItemPosition returns POSITION_NONE,
 * every notifyDataSetChanged makes the pager drop and rebuild all of its pages.
 */
package com.seltevex.order.feature.shared.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter
import java.util.ArrayList

class TabAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
    val mFragmentList = ArrayList<Fragment>()
    private val mFragmentTitleList = ArrayList<String>()
    private val mFragmentTagList = ArrayList<String>()

    override fun getItem(position: Int): Fragment {
        return mFragmentList.get(position)
    }

    /**
     * Adding a fragment after the pager is attached changes getCount, so notifyDataSetChanged must
     * follow or ViewPager throws an IllegalStateException.
     */
    fun addFragment(fragment: Fragment, title: String, fragmentTag: String) {
        mFragmentList.add(fragment)
        mFragmentTitleList.add(title)
        mFragmentTagList.add(fragmentTag)
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return mFragmentTitleList.get(position)
    }

    override fun getCount(): Int {
        return mFragmentList.size
    }

    override fun getItemPosition(`object`: Any): Int {
        return PagerAdapter.POSITION_NONE
    }
}
