/*
 * Shows one loyalty card with the group title, holder name, points and a background image, and
 * locks cards that rank beyond the user's current group. The values reach the fields through the
 * constructor, or through arguments that newInstance writes and onCreate reads back. After the
 * view is created, setUp reads those fields to fill the views. The lock is decided by comparing
 * this card's position with the index of the current group's title in userGroupList.
 */
package com.seltevex.order.feature.basic

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.seltevex.order.R
import com.seltevex.order.feature.shared.model.response.RedeemProductUserGroup
import com.seltevex.order.utils.extensions.viewGone
import com.seltevex.order.utils.extensions.viewVisible
import com.squareup.picasso.Picasso

class BasicFragment(
    var userGroup: RedeemProductUserGroup? = null,
    var cardHolderName: String? = "",
    var totalLoyaltyPts: String? = "",
    var currentUserGroup: String = "",
    var userGroupList: List<RedeemProductUserGroup>? = null,
    var position: Int = 0
) :
    Fragment() {

    /**
     * Inflated only on the first onCreateView and then returned again on later calls.
     */
    private lateinit var myView: View

    /**
     * The system recreates the card with the empty constructor; its values come back from the
     * arguments that newInstance wrote.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            userGroup = it.getSerializable("userGroup") as RedeemProductUserGroup?
            cardHolderName = it.getString("cardHolderName")
            totalLoyaltyPts = it.getString("totalLoyaltyPts")
            // Falls back to an empty string because the field is non-null and the key may be
            // absent.
            currentUserGroup = it.getString("currentUserGroup") ?: ""
            userGroupList = it.getSerializable("userGroupList") as List<RedeemProductUserGroup>?
            position = it.getInt("position")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (!::myView.isInitialized) {
            myView = inflater.inflate(R.layout.fragment_loyalty_type, container, false)
        }
        return myView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUp()
    }

    /**
     * Builds a copy carrying the same constructor values, also kept in its arguments so that a
     * recreated card shows them again.
     */
    fun newInstance(): Fragment {
        val bundle = Bundle()
        bundle.putSerializable("userGroup", userGroup)
        bundle.putString("cardHolderName", cardHolderName)
        bundle.putString("totalLoyaltyPts", totalLoyaltyPts)
        bundle.putString("currentUserGroup", currentUserGroup)
        // Copied into an ArrayList because putSerializable needs a Serializable, which the List
        // type does not promise.
        bundle.putSerializable("userGroupList", userGroupList?.let { ArrayList(it) })
        bundle.putInt("position", position)
        val basicFragment =
            BasicFragment(userGroup, cardHolderName, totalLoyaltyPts, currentUserGroup, userGroupList ,position)
        basicFragment.arguments = bundle
        return basicFragment
    }

    fun setUp() {
        // Runs from onViewCreated, so view is set; each lookup is null-checked because
        // findViewById returns null when the layout lacks that id.
        view!!.findViewById<TextView>(R.id.txvLoyaltyType)?.let {
            it.text = userGroup?.title
        }
        view!!.findViewById<TextView>(R.id.txvCartHolderName)?.let {
            it.text = cardHolderName
        }
        view!!.findViewById<TextView>(R.id.txvPointsValue)?.let {
            it.text = totalLoyaltyPts
        }

        // With a null image URL, Picasso starts no request and shows only the placeholder.
        Picasso.get()
            .load(userGroup?.image)
            .placeholder(R.drawable.ic_place_holder)
            .into(view!!.findViewById<ImageView>(R.id.imvCardBg))

        // Stays 0 when no title matches, so only position 0 is unlocked; if several titles match,
        // the last index wins.
        var currentPosition = 0
        // With a null or empty list, both lock views keep the visibility the layout gives them.
        if (!userGroupList.isNullOrEmpty()) {
            for (i in 0 until userGroupList?.size!!) {
                if (userGroupList?.get(i)?.title == currentUserGroup) {
                    currentPosition = i
                }
            }

            // For example, with the current group at index 1, cards 0 and 1 hide the lock and
            // overlay, and card 2 shows both.
            if (position <= currentPosition) {
                view!!.findViewById<ImageView>(R.id.imvLock)?.let {
                    viewGone(it)
                }
                view!!.findViewById<ImageView>(R.id.imvLockTransparentLayer)?.let {
                    viewGone(it)
                }
            } else {
                view!!.findViewById<ImageView>(R.id.imvLock)?.let {
                    viewVisible(it)
                }
                view!!.findViewById<ImageView>(R.id.imvLockTransparentLayer)?.let {
                    viewVisible(it)
                }
            }
        }
    }
}
