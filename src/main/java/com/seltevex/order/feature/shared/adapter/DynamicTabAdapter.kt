/*
 * Supplies a pager with one page per tab, each built by a single DynamicFragment acting as a
 * factory and given the tab position, the subcategory list and the grid flag. The page count comes
 * only from numOfTab, not from the subcategory list's size.
 */
package com.seltevex.order.feature.shared.adapter

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.seltevex.order.feature.dynamicfragment.DynamicFragment
import com.seltevex.order.feature.shared.model.response.SubCategory

class DynamicTabAdapter : FragmentStatePagerAdapter {

    var context: Context
    var dynamicFragment: DynamicFragment? = null
    var toShowGrid: Boolean
    var subcategories: List<SubCategory>?
    var numOfTab : Int = 0
    private val mFragmentList = ArrayList<Fragment>()
    private val mFragmentTitleList = ArrayList<String>()

    constructor(context: Context, fm: FragmentManager, numOfTab: Int,
                subcategories: List<SubCategory>?, toShowGrid: Boolean) : super(fm){
        this.context = context
        this.numOfTab = numOfTab
        this.subcategories = subcategories
        this.toShowGrid = toShowGrid
    }

    override fun getItem(position: Int): Fragment {
        // The DynamicFragment is created on the first request and then reused to build every page.
        if (dynamicFragment == null) dynamicFragment = DynamicFragment()
        // A null result from newInstance surfaces as a NullPointerException rather than an empty
        // page.
        val fragment = dynamicFragment?.newInstance(context, position, subcategories, toShowGrid)
            ?: throw NullPointerException()
        return fragment
    }

    override fun getCount(): Int {
        return numOfTab
    }
}
