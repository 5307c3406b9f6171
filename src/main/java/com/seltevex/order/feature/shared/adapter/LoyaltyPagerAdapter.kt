/*
 * Gives a pager one page per entry in userGroup. For each page the pager asks for, getItem builds
 * a new BasicFragment from that page's group and position, the full group list, and the shared
 * card holder name, point total and current group. The fragment used for the page is the one
 * returned by its newInstance call. The most recently built BasicFragment is kept in
 * basicFragment.
 */
package com.seltevex.order.feature.shared.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.seltevex.order.feature.basic.BasicFragment
import com.seltevex.order.feature.shared.model.response.RedeemProductUserGroup

class LoyaltyPagerAdapter(fm: FragmentManager, var userGroup: List<RedeemProductUserGroup>, var cardHolderName: String, var totalLoyaltyPts: String, var currentUserGroup: String) : FragmentPagerAdapter(fm) {
    /**
     * Overwritten by every getItem call, so it holds whichever page was built last, not
     * necessarily the one on screen.
     */
    var basicFragment: BasicFragment? = null

    override fun getCount(): Int {
        return userGroup.size
    }

    override fun getItem(position: Int): Fragment {
        return when {
            position < userGroup.size -> {
                basicFragment = BasicFragment(userGroup[position], cardHolderName, totalLoyaltyPts, currentUserGroup, userGroup, position)
                // A null result from newInstance becomes a NullPointerException instead of being
                // passed to the pager.
                basicFragment!!.newInstance() ?: throw NullPointerException()
            }
            else -> {
                basicFragment = BasicFragment(userGroup[position], cardHolderName, totalLoyaltyPts, currentUserGroup, userGroup, position)
                basicFragment!!.newInstance() ?: throw NullPointerException()
            }
        }
    }
}
