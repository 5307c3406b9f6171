/*
 * Shows the user's notifications in swipeable tabs and shows product details in a bottom sheet
 * over them. onCreate sets up the toolbar, asks the presenter for notifications with position code
 * -1, and wires the bottom sheet; the presenter answers through setNotificationsList, which builds
 * the tabs on -1 or tells one tab's fragment to reload for codes 0, 5 and 9. Tab count and order
 * depend on login status: logged-in users get notifications, order and promo, others get
 * notifications and promo. Product details are attached as fragments inside the sheet, and
 * collapsing the sheet pops the whole fragment back stack.
 */
package com.seltevex.order.feature.notification

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout
import com.seltevex.order.R
import com.seltevex.order.feature.main.MainActivity
import com.seltevex.order.feature.notificationfragment.NotificationFragment
import com.seltevex.order.feature.notificationfragment.NotificationPresenter
import com.seltevex.order.feature.notificationfragment.NotificationView
import com.seltevex.order.feature.ordernotification.OrderFragment
import com.seltevex.order.feature.productdetail.ProductDetailFragment
import com.seltevex.order.feature.promonotification.PromoFragment
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.adapter.TabAdapter
import com.seltevex.order.feature.shared.base.BaseActivity
import com.seltevex.order.feature.shared.model.NotificationReArranged
import com.seltevex.order.feature.shared.model.response.NotificationResponse
import com.seltevex.order.utils.extensions.viewGone
import com.seltevex.order.utils.extensions.viewVisible
import com.seltevex.order.utils.router.Router
import com.seltevex.order.utils.util.PreferenceUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.activity_notifications.*

class NotificationActivity : BaseActivity<NotificationView, NotificationPresenter>(),
    NotificationView {

    var TAG:String = "NotificationActivity"
    val tabAdapter: TabAdapter = TabAdapter(supportFragmentManager)
    // The three tab fragments are created once and kept, so the reload calls in
    // setNotificationsList reach the same instances that the pager shows.
    var notificationFragment = NotificationFragment()
    var orderNotificationFragment = OrderFragment()
    var promoFragment = PromoFragment()
    lateinit var offerBottomSheetBehavior: BottomSheetBehavior<RelativeLayout>
    var eventLogs = EventLogs()
    // Replaced wholesale on every setNotificationsList call rather than appended to.
    var notifList: MutableList<NotificationResponse> = arrayListOf()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notifications)

        eventLogs = EventLogs.getInstance()
        initToolbar()
        getNotificationsFromApi()
        initBottomSheet()



    }

    override fun createPresenter(): NotificationPresenter {
        return NotificationPresenter(this)
    }

    override fun populateNotificationsInView(notifList: List<NotificationReArranged>) {

    }

    // fromPos says what to do with the new list: -1 (the code onCreate's request uses) builds the
    // tab UI, 0, 5 and 9 ask the notification, order or promo fragment to reload, and any other
    // value only stores the list.
    override fun setNotificationsList(it: List<NotificationResponse>,fromPos:Int) {
        notifList.clear()
        it?.let { notifList.addAll(it) }



        when (fromPos) {
            0 -> notificationFragment.getNotificationsFromApi()
            -1 -> {
                // The adapter must be on the pager before setupWithViewPager so tabs are created
                // from its pages; icons and the listener need those tabs to exist.
                setUpView()
                tblNotifs?.setupWithViewPager(vwpNotifItems)
                setTabIcons()
                initTabLayout()
                // The tab the intent's type asks for can only be selected once the tabs exist.
                getTypeFromIntent()
            }
            5 -> orderNotificationFragment.getOrderNotifications()
            9 -> promoFragment.getPromoNotifs()
        }
    }






    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {

        // An expanded sheet is collapsed first, which also pops the detail fragments through the
        // sheet callback; only a second back press leaves the screen.
        if (offerBottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            offerBottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        } else {
            val type = intent?.getStringExtra("type")

            // A non-empty "type" extra means the screen was opened with a target tab, so back
            // rebuilds MainActivity instead of returning to whatever was below.
            if (type.isNullOrEmpty()) {
                super.onBackPressed()
            } else {
                goToMainActivity()
            }
        }

    }

    fun goToMainActivity() {
        // finishAffinity plus CLEAR_TASK and NEW_TASK leaves MainActivity as the only activity in
        // a fresh task.
        finishAffinity()
        val intent = Intent(applicationContext, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    override fun showErrorDialog(errorMsg: String?) {
    }

    // Tab indexes follow setUpView's order. Logged in: "order" selects tab 1, any type containing
    // "products" or "category" selects promo at 2, anything else, null included, selects 0. Logged
    // out, promo sits at index 1.
    private fun getTypeFromIntent() {
        val type = intent?.getStringExtra("type")

        if (PreferenceUtils.getLoggedInStatus(this) == true) {
            if (type == "order") {
                tblNotifs.getTabAt(1)?.select()
            } else if (type?.contains("products") == true || type?.contains("category") == true) {
                tblNotifs.getTabAt(2)?.select()
            } else {
                tblNotifs.getTabAt(0)?.select()
            }
        } else {
            if (type?.contains("products") == true || type?.contains("category") == true) {
                tblNotifs.getTabAt(1)?.select()
            } else {
                tblNotifs.getTabAt(0)?.select()
            }
        }
    }


    // Logged-in users get three pages and a limit of 3, other users get two pages and a limit of
    // 2; either way every page stays alive while the user swipes.
    private fun setUpView() {

        tabAdapter.addFragment(
            notificationFragment,
            getString(R.string.notifications),
            getString(R.string.notifications)
        )

        if (PreferenceUtils.getLoggedInStatus(this) == true) {

            tabAdapter.addFragment(
                orderNotificationFragment, getString(R.string.order),
                getString(R.string.order)
            )

            tabAdapter.addFragment(
                promoFragment, getString(R.string.promo),
                getString(R.string.promo)
            )
            vwpNotifItems?.offscreenPageLimit = 3
        } else {
            tabAdapter.addFragment(
                promoFragment, getString(R.string.promo),
                getString(R.string.promo)
            )
            vwpNotifItems?.offscreenPageLimit = 2
        }

        vwpNotifItems?.adapter = tabAdapter
    }

    private fun initToolbar() {
        setSupportActionBar(toolBar)
        title = getString(R.string.notifications)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    // Tab 0 starts with the selected icon because it is the pager's first page; the other icons
    // follow the same login-dependent order as setUpView.
    private fun setTabIcons() {
        tblNotifs?.getTabAt(0)?.setIcon(R.drawable.ic_notif_selected)

        if (PreferenceUtils.getLoggedInStatus(this) == true) {
            tblNotifs?.getTabAt(1)?.setIcon(R.drawable.ic_order_unselected)
            tblNotifs?.getTabAt(2)?.setIcon(R.drawable.ic_promo_unselected)
        } else {
            tblNotifs?.getTabAt(1)?.setIcon(R.drawable.ic_promo_unselected)
        }


    }

    private fun initTabLayout() {


        tblNotifs?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            // Each selection resets all icons, marking only the chosen position as selected; for
            // example, a logged-out user choosing position 1 gets the promo-selected icon there
            // and the plain notification icon on tab 0.
            override fun onTabSelected(tabs: TabLayout.Tab?) {
                when (tabs?.position) {

                    0 -> {
                        tblNotifs.getTabAt(0)?.setIcon(R.drawable.ic_notif_selected)
                        if (PreferenceUtils.getLoggedInStatus(this@NotificationActivity) == true) {
                            tblNotifs.getTabAt(1)?.setIcon(R.drawable.ic_order_unselected)
                            tblNotifs.getTabAt(2)?.setIcon(R.drawable.ic_promo_unselected)
                        } else {
                            tblNotifs.getTabAt(1)?.setIcon(R.drawable.ic_promo_unselected)
                        }

                    }

                    1 -> {
                        tblNotifs.getTabAt(0)?.setIcon(R.drawable.ic_notification)
                        if (PreferenceUtils.getLoggedInStatus(this@NotificationActivity) == true) {
                            tblNotifs.getTabAt(1)?.setIcon(R.drawable.ic_order_selected)
                            tblNotifs.getTabAt(2)?.setIcon(R.drawable.ic_promo_unselected)
                        } else {
                            tblNotifs.getTabAt(1)?.setIcon(R.drawable.ic_promo_selected)
                        }

                    }

                    2 -> {
                        tblNotifs.getTabAt(0)?.setIcon(R.drawable.ic_notification)

                        if (PreferenceUtils.getLoggedInStatus(this@NotificationActivity) == true) {
                            tblNotifs.getTabAt(1)?.setIcon(R.drawable.ic_order_unselected)
                            tblNotifs.getTabAt(2)?.setIcon(R.drawable.ic_promo_selected)
                        } else {
                            tblNotifs.getTabAt(1)?.setIcon(R.drawable.ic_order_selected)
                        }

                    }
                }
            }
        })
    }

    fun showProductDetails(productId: Int) {
        expandBottomSheet(productId)
    }

    // A new detail fragment is attached even when the sheet is already expanded, stacking on top
    // of any detail already shown.
    private fun expandBottomSheet(productId: Int) {
        if (offerBottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED) {
            offerBottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED


        }
        showFragment(productId)
    }

     // The product id and this activity's TAG travel to ProductDetailFragment through its
     // arguments, and the fragment is attached into frlContainer under the tag
     // "productDetailFragment".
     fun showFragment(productId: Int) {
        val fragment = ProductDetailFragment()
        val bundle = Bundle()
        bundle.putInt("productId", productId)
        bundle.putString("fromActivity", TAG)
        fragment.arguments = bundle
        Router.attachFragment(this, R.id.frlContainer, fragment, "productDetailFragment", true)


    }

    private fun initBottomSheet() {
        // Must run inside onCreate, because onBackPressed, expandBottomSheet and
        // collapseBottomSheet all read this lateinit field.
        offerBottomSheetBehavior = BottomSheetBehavior.from(rllProdBottomSheet)

        offerBottomSheetBehavior.addBottomSheetCallback(object :
            BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // The overlay's alpha tracks the slide offset but stops at 0.5, so an offset of
                // 0.3 gives 0.3 and an offset of 0.8 gives 0.5.
                if (slideOffset < 0.5f) {
                    viewTransparentLayout?.alpha = slideOffset
                } else {
                    viewTransparentLayout?.alpha = 0.5f
                }
                viewTransparentLayout?.viewVisible()
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {

                // Reads the behavior's current state rather than newState. Reaching collapsed
                // hides the overlay and clears the detail fragments, so the next product starts on
                // an empty stack.
                if (offerBottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
                    viewTransparentLayout?.viewVisible()
                } else if (offerBottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED) {
                    viewTransparentLayout?.viewGone()
                    popAllFragmentsFromBackStack()
                }
            }
        })
    }

    override fun hideSkeletonLoading() {
        sflNotif?.viewGone()
    }

    override fun showSkeletonLoading() {
        sflNotif?.viewVisible()
    }

    fun collapseBottomSheet() {
        // Pops before collapsing; the collapse then fires the callback, which runs the same pop
        // again over whatever entries remain.
        popAllFragmentsFromBackStack()
        if (offerBottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            offerBottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }
    }

    private fun popAllFragmentsFromBackStack() {
        // The count is read once and one pop is queued per entry.
        val backStackCount = supportFragmentManager.backStackEntryCount
        for (i in 0 until backStackCount) {
            supportFragmentManager.popBackStack()
        }
    }

    // Initial load: -1 tells setNotificationsList to build the tabs from the result.
    private fun getNotificationsFromApi() {
        presenter.getNotificationsFromApi(eventLogs,this, tblNotifs,-1)
    }

    // Reload for one tab: a fromPos of 0, 5 or 9 routes the result to that tab's fragment in
    // setNotificationsList.
    fun getNewNotifsFromApi(fromPos:Int){
        presenter.getNotificationsFromApi(eventLogs,this, tblNotifs,fromPos)
    }


}
