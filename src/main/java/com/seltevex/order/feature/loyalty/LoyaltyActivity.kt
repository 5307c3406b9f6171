/*
 * Shows the user's loyalty screen: a pager of loyalty tier cards with a progress bar toward the
 * next tier, and a paged history list below it. onCreate reads points and tier from the launching
 * Intent, builds the list and asks LoyaltyPresenter for the first page. The presenter calls back
 * into populateLoyaltyHistoryFirstPageInView, which stores the tier list and builds the card
 * pager. Later pages come from populateMoreLoyaltyHistoryInView, triggered by the scroll listener
 * through the shared fields totalPages, currentPage, isLastPage and isLoading. Scrolling the outer
 * NestedScrollView hides or shows the redeem button with a scale animation.
 */
package com.seltevex.order.feature.loyalty

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.Handler
import android.view.MenuItem
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.Interpolator
import android.view.animation.ScaleAnimation

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager

import com.seltevex.order.R
import com.seltevex.order.feature.aboutLoyalty.AboutLoyalty
import com.seltevex.order.feature.orderdetail.OrderDetailActivity
import com.seltevex.order.feature.redeem.RedeemActivity
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.adapter.LoyaltyHistoryAdapter
import com.seltevex.order.feature.shared.adapter.LoyaltyPagerAdapter
import com.seltevex.order.feature.shared.base.BaseActivity
import com.seltevex.order.feature.shared.listener.DialogListener
import com.seltevex.order.feature.shared.listener.OnItemClick
import com.seltevex.order.feature.shared.listener.PaginationScrollListener
import com.seltevex.order.feature.shared.model.LoyaltyHistoryReArranged
import com.seltevex.order.feature.shared.model.response.ConfigResponse
import com.seltevex.order.feature.shared.model.response.RedeemProductUserGroup
import com.seltevex.order.utils.extensions.viewGone
import com.seltevex.order.utils.extensions.viewInVisible
import com.seltevex.order.utils.extensions.viewVisible
import com.seltevex.order.utils.util.GlobalUtils
import com.seltevex.order.utils.util.customviews.CustomDialog

import kotlinx.android.synthetic.main.activity_loyalty.*

import java.util.Locale

class LoyaltyActivity : BaseActivity<LoyaltyView, LoyaltyPresenter>(), LoyaltyView,
    SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Created in initRecyclerView. It must exist before any presenter callback arrives, because
     * both populate methods use it without a check.
     */
    lateinit var loyaltyAdapter: LoyaltyHistoryAdapter
    var eventLogs = EventLogs()

    // For Pagination
    private val pageStart = 1
    /**
     * The pagination fields are shared with the PaginationScrollListener built in
     * initRecyclerView, which reads them through its getters. totalPages and perPage are replaced
     * by the first-page response.
     */
    private var totalPages = 1
    private var perPage = 1
    /**
     * Incremented by loadMoreItems before each request for the next page, so it holds the number
     * of the page most recently asked for.
     */
    private var currentPage = 1
    private var isLastPage = false
    /**
     * Set true in loadMoreItems and cleared only when a non-empty page arrives. While it is true
     * the scroll listener can see that a request is already in flight.
     */
    private var isLoading = false
    private var loyaltyReArranged: MutableList<LoyaltyHistoryReArranged> = ArrayList()
    var totalLoyaltyPts: String = "0"
    var cardHolderName: String? = ""
    var userGroupList: MutableList<RedeemProductUserGroup> = ArrayList()
    /**
     * Replaced in getLoyaltyPointsFromIntent, where a missing extra gives an empty string rather
     * than this default. It is matched against tier titles in setSelected.
     */
    var currentUserGroup : String = "Normal"
    var availablePts = "0.0"
    lateinit var fabOpen:Animation
    lateinit var fabClose:Animation
    var isFabSeen: Boolean = true
    /**
     * Duration in milliseconds shared by the redeem button's scale and translation animations.
     */
    var FAB_ANIM_DURATION: Long = 500

    var configResponse: ConfigResponse = ConfigResponse()

    /**
     * The order of calls matters here. The Intent values must be read before the first response,
     * because setUp and the adapter use totalLoyaltyPts. initRecyclerView must run before
     * getLoyaltyHistory so that loyaltyAdapter is initialised when the presenter answers.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_loyalty)
        eventLogs = EventLogs.getInstance()
        initToolbar()
        getLoyaltyPointsFromIntent()
        initListener()
        initRecyclerView()
        getLoyaltyHistory()
    }

    override fun createPresenter(): LoyaltyPresenter {
        return LoyaltyPresenter(this)
    }

    /**
     * Handles the first page of history. It replaces the tier list with the one in configResponse,
     * rebuilds the card pager through setUp, and then fills the list. Only page-count fields are
     * used from the paging arguments; page, count and total are ignored.
     */
    override fun populateLoyaltyHistoryFirstPageInView(
        loyaltyHistory: List<LoyaltyHistoryReArranged>,
        page: Int,
        totalPages: Int?,
        perPage: Int?,
        count: Int?,
        total: Int?,
        configResponse: ConfigResponse
    ) {
        this.configResponse = configResponse
        hideSwipeRefresh()
        // The list is cleared before refilling, so a refresh replaces the tiers instead of
        // appending to them. A null userGroup leaves the list empty.
        userGroupList.clear()
        configResponse.userGroup?.let {
            userGroupList.addAll(it)
        }
        setUp()
        loyaltyAdapter.totalLoyaltyPts = totalLoyaltyPts
        // The history list is shown only when more than one entry came back; with zero or one
        // entry the no-points layout is shown instead.
        if (loyaltyHistory.size > 1) {
            rcvLoyalty?.viewVisible()
            rllNoPoints?.viewGone()
            // When totalPages is null the adapter is left untouched, so the list keeps whatever it
            // showed before.
            if (totalPages != null) {
                this.totalPages = totalPages
                this.perPage = perPage ?: 1
                loyaltyAdapter.clearAll()
                loyaltyAdapter.addAll(loyaltyHistory)
                // This decides whether more pages follow. For example, with currentPage 1 and
                // totalPages 3, a loading footer is added so that scrolling can request page 2.
                // With totalPages 1, isLastPage becomes true and no footer is added.
                if (this.currentPage < totalPages) {
                    loyaltyAdapter.addLoadingFooter()
                } else {
                    isLastPage = true
                }
            }
        } else {
            rcvLoyalty?.viewGone()
            rllNoPoints?.viewVisible()
        }
    }

    /**
     * Appends a later page. The footer is removed before the items are added so that the new rows
     * land above any footer added afterwards.
     */
    override fun populateMoreLoyaltyHistoryInView(
        reArrangedLoyaltyList: List<LoyaltyHistoryReArranged>,
        page: Int,
        totalPages: Int?,
        perPage: Int?,
        count: Int?,
        total: Int?
    ) {
        // An empty page changes nothing, including isLoading, which stays true.
        if (reArrangedLoyaltyList.isNotEmpty()) {
            loyaltyAdapter.removeLoadingFooter()
            isLoading = false
            loyaltyAdapter.addAll(reArrangedLoyaltyList)
            // This compares against totalPages from the first response. For example, once page 3
            // of 3 arrives, isLastPage is set and the footer stays off.
            if (this.currentPage < this.totalPages) {
                loyaltyAdapter.addLoadingFooter()
            } else {
                isLastPage = true
                loyaltyAdapter.removeLoadingFooter()
            }
        }
    }

    override fun hideSkeletonLoading() {
        rllShimmerLoyalty?.viewGone()
        rllMainLoyaltyLayout?.viewVisible()
    }

    override fun showSkeletonLoading() {
        rllShimmerLoyalty?.viewVisible()
        rllMainLoyaltyLayout?.viewGone()
    }

    /**
     * A null message falls back to a fixed text. Pressing OK calls onBackPressed, so the user
     * leaves this screen.
     */
    override fun showErrorDialog(errorMsg: String?) {
        CustomDialog.showMessagePop(
            this,
            errorMsg ?: "Something went wrong.",
            object : DialogListener {
                override fun onOkClicked() {
                    onBackPressed()
                }
            })
    }

    /**
     * The toolbar's up arrow acts like the back button. super is still called for every item.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        when (id) {
            android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Pulling to refresh requests the first page again; its callback clears and refills the
     * adapter.
     */
    override fun onRefresh() {
        getLoyaltyHistory()
    }

    private fun getLoyaltyHistory() {
        presenter?.getLoyaltyHistoryFromApi(eventLogs, this, rcvLoyalty)
    }

    private fun showCurrentUserGroup() {
    }

    private fun initToolbar() {
        setSupportActionBar(findViewById(R.id.toolBar))
        title = getString(R.string.loyalty)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * Sets up the history list and its item clicks. It also attaches the pagination listener and
     * the outer scroll listener that hides or shows the redeem button.
     */
    private fun initRecyclerView() {
        loyaltyReArranged = ArrayList()
        val linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rcvLoyalty?.layoutManager = linearLayoutManager
        loyaltyAdapter =
            LoyaltyHistoryAdapter(
                this,
                loyaltyReArranged,
                object : OnItemClick {
                    // The row data is read from loyaltyReArranged, the list handed to the adapter
                    // when it was built, using the clicked position.
                    override fun onItemClick(position: Int) {
                        val orderId = loyaltyReArranged[position].loyaltyItem?.orderId
                        val diningId = loyaltyReArranged[position].loyaltyItem?.diningId
                        val pointType =
                            loyaltyReArranged[position].loyaltyItem?.pointType?.toLowerCase(
                                Locale.getDefault()
                            )
                        // Entries whose lower-cased point type matches the admin or redeem string
                        // resources do nothing on click. Any other entry opens the order detail
                        // screen.
                        if (pointType != getString(R.string.admin_lowercase) &&
                            pointType != getString(R.string.redeem_lowercase)
                        ) {
                            val orderDetailScreenIntent =
                                Intent(this@LoyaltyActivity, OrderDetailActivity::class.java)
                            // An order id takes priority over a dining id. If both are null, no
                            // screen is started.
                            if (orderId != null) {
                                orderDetailScreenIntent.putExtra("orderId", orderId)
                                orderDetailScreenIntent.putExtra(
                                    "isDiningOrOrder",
                                    getString(R.string.order)
                                )
                                startActivity(orderDetailScreenIntent)
                            } else {
                                if (diningId != null) {
                                    orderDetailScreenIntent.putExtra(
                                        "diningId",
                                        diningId
                                    )
                                    orderDetailScreenIntent.putExtra(
                                        "isDiningOrOrder",
                                        getString(R.string.dining_lowercase)
                                    )
                                    startActivity(orderDetailScreenIntent)
                                }
                            }
                        }
                    }
                })
        rcvLoyalty?.adapter = loyaltyAdapter
        rcvLoyalty.addOnScrollListener(object :
            PaginationScrollListener(linearLayoutManager) {
            override fun getTotalPageCount(): Int {
                return totalPages
            }

            override fun getPerPageCount(): Int {
                return perPage
            }

            override fun isLastPage(): Boolean {
                return isLastPage
            }

            override fun isLoading(): Boolean {
                return isLoading
            }

            // isLoading is set before the page number is increased. The request runs after 1500 ms
            // on a Handler tied to the current thread's Looper. By then the lambda reads
            // currentPage as it stands at that moment.
            override fun loadMoreItems() {
                isLoading = true
                currentPage++
                Handler().postDelayed({
                    loadMoreLoyaltyItems(currentPage)
                }, 1500)
            }

            override fun isFabSeen(): Boolean {
                return isFabSeen
            }

            override fun hideFabIcon() {

            }

            override fun showFabIcon() {

            }
        })
        nsvLoyalty?.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            override fun onScrollChange(
                v: NestedScrollView,
                scrollX: Int,
                scrollY: Int,
                oldScrollX: Int,
                oldScrollY: Int
            ) {
                // Scrolling down hides the redeem button. Scrolling up, or any event with an
                // unchanged Y position, shows it.
                if (scrollY > oldScrollY) {
                    hide()
                } else {
                    show()
                }
            }
        })
    }

    private fun loadMoreLoyaltyItems(currentPage: Int) {
        presenter.getMoreLoyaltyHistory(currentPage, eventLogs, this, rcvLoyalty)
    }

    private fun initListener() {
        prbHorizontal?.isEnabled = false
        imvGoToRedeem?.setOnClickListener(this)
        rllProgress?.setOnClickListener(this)

    }

    /**
     * A missing loyaltyPoints extra gives "0" and a missing availableLoyaltyPts extra gives "0.0".
     * The header shows the points rounded by GlobalUtils.roundOff.
     */
    private fun getLoyaltyPointsFromIntent() {
        totalLoyaltyPts = intent?.getStringExtra("loyaltyPoints") ?: "0"
        cardHolderName = intent?.getStringExtra("cardHolderName") ?: ""
        currentUserGroup = intent?.getStringExtra("currentUserGroup") ?: ""
        availablePts = intent.getStringExtra("availableLoyaltyPts") ?: "0.0"
        txvLoyaltyPoints?.text = GlobalUtils.roundOff(totalLoyaltyPts)
        txvLoyaltyTypeValue?.text = currentUserGroup
    }

    /**
     * Opens LoyaltyFragment as a dialog through the platform fragmentManager rather than
     * supportFragmentManager.
     */
    private fun showLoyaltyDialogFragment() {
        val addCardDialog = LoyaltyFragment()
        addCardDialog.show(fragmentManager.beginTransaction(), null)


    }

    /**
     * Builds the card pager from userGroupList and the Intent values, attaches the page indicator
     * and page listener, selects the user's current tier, and then styles the views for
     * currentUserGroup.
     */
    private fun setUp() {
        pager.adapter =
            LoyaltyPagerAdapter(supportFragmentManager, userGroupList, cardHolderName ?: "", totalLoyaltyPts, currentUserGroup)
        indicator?.setViewPager(pager)
        setUpLoyaltyCardDesign()
        showCurrentUserGroup()
        setSelected()
        fabOpen = AnimationUtils.loadAnimation(this, R.anim.scale_fab_out)
        fabClose = AnimationUtils.loadAnimation(this, R.anim.scale_fab_in)
        changeProgressAndIconsColors(currentUserGroup)
    }

    private fun setUpLoyaltyCardDesign() {
        pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) = Unit
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) = Unit

            // Each selected card updates the text and progress bar against the tier thresholds.
            // The first card and middle cards measure against the next tier's point value. The
            // last card measures against its own point value. Position 0 is tested first, so with
            // a single tier the first-card branch runs.
            override fun onPageSelected(position: Int) {
                val nextPosition = position + 1
                val currentUserGroupPoint = userGroupList[position].point?.toDouble()
                val currentUserGroup = userGroupList[position].title ?: ""
                val loyaltyPt = totalLoyaltyPts.toDouble()
                if (position == 0) {
                    selectFirstPostCard(nextPosition, loyaltyPt, currentUserGroup)
                } else if (position == userGroupList.size - 1) {
                    selectLastPositionCard(currentUserGroupPoint ?: 1.0, loyaltyPt, position, currentUserGroup)
                } else {
                    selectMidPositionCard(nextPosition, loyaltyPt, currentUserGroup)
                }
                // The progress value is the whole-number part of the points. For example, 120.0
                // becomes "120.0", which is cut to "120" and shown as 120.
                prbHorizontal?.progress = (getLoyaltyInIntForProgressBar(loyaltyPt.toString()).toInt())
                txvLoyaltyTypeValue?.text = currentUserGroup
            }
        })
    }

    /**
     * Finds the index of the tier whose title equals currentUserGroup. If titles repeat, the last
     * match wins; with no match it stays 0.
     */
    private fun setSelected() {
        var s = 0
        for(i in 0 until userGroupList.size){
            if(userGroupList[i].title == currentUserGroup){
                s = i
            }
        }
        pager.currentItem = s
        // ViewPager reports onPageSelected only when the item actually changes. Selecting item 0
        // on a fresh pager therefore gives no callback, so the first card's text and bar are
        // filled here directly, but only when a next tier exists to index.
        if(s == 0 && userGroupList.size > 1){
            val nextPosition = s + 1
            selectFirstPostCard(nextPosition,totalLoyaltyPts.toDouble(), currentUserGroup)
        }
    }

    /**
     * The next tier's point value must be a whole-number string because it goes through toInt;
     * null falls back to 1. Example: 120 points with a next threshold of 200 gives toEarn 80.0, so
     * the earn text shows "80.0", the bar max is 199 and progress is 120. With 200 or more points
     * the unlocked text is shown.
     */
    private fun selectFirstPostCard(nextPosition: Int, loyaltyPt: Double, currentUserGroup: String) {
        val nextPositionCategory = userGroupList[nextPosition].title
        val nextPositionCategoryPoint = userGroupList[nextPosition].point?.toInt() ?: 1
        if (loyaltyPt < nextPositionCategoryPoint.toDouble()) {
            val toEarn = nextPositionCategoryPoint - loyaltyPt
            txvLoyaltyPtDesc?.text = getString(R.string.earn_loyalty, getToEarnPts(toEarn), nextPositionCategory)
        } else {
            txvLoyaltyPtDesc?.text = getString(R.string.unlocked_userGroup, currentUserGroup)
        }
        changeProgressAndIconsColors(currentUserGroup)
        prbHorizontal?.max = (getLoyaltyInIntForProgressBar(nextPositionCategoryPoint.toString()).toInt() - 1)
        prbHorizontal?.progress = (getLoyaltyInIntForProgressBar(loyaltyPt.toString()).toInt())
        txvLoyaltyTypeValue?.text = currentUserGroup
    }

    /**
     * getCurrentUserGroupColor returns a fixed value that is not used here. Only setTrophyImage
     * changes the views.
     */
    private fun changeProgressAndIconsColors(userGroupColor: String) {
        getCurrentUserGroupColor(userGroupColor)
        setTrophyImage(userGroupColor)
    }

    /**
     * The lower-cased tier name is compared against string resources in order. The matching branch
     * sets the tier text color, tints the circle background, tints the progress bar, and sets the
     * thumb and trophy drawables. Any name that matches none of them, including null or empty,
     * gets the same styling as the platinum branch.
     */
    private fun setTrophyImage(currentUserGroup: String?) {
        when (currentUserGroup?.toLowerCase(Locale.getDefault())) {
            getString(R.string.loyalty_normal) -> {
                txvLoyaltyTypeValue?.setTextColor(Color.parseColor("#009044"))
                imvStartCircle?.background?.setColorFilter(
                    Color.parseColor("#009044"),
                    PorterDuff.Mode.SRC_ATOP
                )
                prbHorizontal?.progressTintList = ColorStateList.valueOf(Color.parseColor("#009044"))
                prbHorizontal?.thumb = getDrawable(R.drawable.thumb_drawable_basic)
                prbHorizontal.thumbOffset = 0
                imvSmallTrophy?.background = getDrawable(R.drawable.ic_tropy_normal)
            }
            getString(R.string.loyalty_silver) -> {
                txvLoyaltyTypeValue?.setTextColor(Color.parseColor("#87878A"))
                imvStartCircle?.background?.setColorFilter(
                    Color.parseColor("#87878A"),
                    PorterDuff.Mode.SRC_ATOP
                )
                prbHorizontal?.progressTintList = ColorStateList.valueOf(Color.parseColor("#87878A"))
                prbHorizontal?.thumb = getDrawable(R.drawable.thumb_drawable_silver)
                prbHorizontal.thumbOffset = 0
                imvSmallTrophy?.background = getDrawable(R.drawable.ic_trophy_silver)
            }
            getString(R.string.loyalty_gold) -> {
                txvLoyaltyTypeValue?.setTextColor(Color.parseColor("#DC9202"))
                imvStartCircle?.background?.setColorFilter(
                    Color.parseColor("#DC9202"),
                    PorterDuff.Mode.SRC_ATOP
                )
                prbHorizontal?.progressTintList = ColorStateList.valueOf(Color.parseColor("#DC9202"))
                prbHorizontal?.thumb = getDrawable(R.drawable.thumb_drawable_gold)
                prbHorizontal.thumbOffset = 0
                imvSmallTrophy?.background = getDrawable(R.drawable.ic_trophy_gold)
            }
            getString(R.string.loyalty_diamond) -> {
                txvLoyaltyTypeValue?.setTextColor(Color.parseColor("#10A0C5"))
                imvStartCircle?.background?.setColorFilter(
                    Color.parseColor("#10A0C5"),
                    PorterDuff.Mode.SRC_ATOP
                )
                prbHorizontal?.progressTintList = ColorStateList.valueOf(Color.parseColor("#10A0C5"))
                prbHorizontal?.thumb = getDrawable(R.drawable.thumb_drawable_diamond)
                prbHorizontal.thumbOffset = 0
                imvSmallTrophy?.background = getDrawable(R.drawable.ic_trophy_diamond)
            }
            getString(R.string.loyalty_platinum) -> {
                txvLoyaltyTypeValue?.setTextColor(Color.parseColor("#510A80"))
                imvStartCircle?.background?.setColorFilter(
                    Color.parseColor("#510A80"),
                    PorterDuff.Mode.SRC_ATOP
                )
                prbHorizontal?.progressTintList = ColorStateList.valueOf(Color.parseColor("#510A80"))
                prbHorizontal?.thumb = getDrawable(R.drawable.thumb_drawable_platinum)
                prbHorizontal.thumbOffset = 0
                imvSmallTrophy?.background = getDrawable(R.drawable.ic_trophy_platinum)
            }
            else -> {
                txvLoyaltyTypeValue?.setTextColor(Color.parseColor("#510A80"))
                imvStartCircle?.background?.setColorFilter(
                    Color.parseColor("#510A80"),
                    PorterDuff.Mode.SRC_ATOP
                )
                prbHorizontal?.progressTintList = ColorStateList.valueOf(Color.parseColor("#510A80"))
                prbHorizontal?.thumb = getDrawable(R.drawable.thumb_drawable_platinum)
                prbHorizontal.thumbOffset = 0
                imvSmallTrophy?.background = getDrawable(R.drawable.ic_trophy_platinum)
            }
        }
    }

    /**
     * Handles the top tier, which has no next tier, so progress is measured against this tier's
     * own point value. Example: a threshold of 1000 with 750.5 points gives totalLoyalty 750,
     * which is below 1000. The text then shows "249.5" still to earn, and the bar runs 750 of
     * 1000. Unlike the other cards, the max here is not reduced by one.
     */
    private fun selectLastPositionCard(
        currentPositionCategoryPoint: Double,
        loyaltyPt: Double,
        position: Int,
        currentUserGroup: String
    ) {
        val toEarn = currentPositionCategoryPoint - loyaltyPt
        val totalLoyalty = loyaltyPt.toInt()
        // A null point value falls back to "1". It must parse as a whole number because of toInt.
        val requiredPoint = userGroupList[position].point ?: "1"
        if (totalLoyalty < requiredPoint.toInt()) {
            txvLoyaltyPtDesc?.text =
                getString(R.string.last_complete,getToEarnPts(toEarn), currentUserGroup)
        } else {
            txvLoyaltyPtDesc?.text =
                getString(R.string.unlocked_userGroup, currentUserGroup)
        }
        changeProgressAndIconsColors(currentUserGroup)
        prbHorizontal?.max = (getLoyaltyInIntForProgressBar(requiredPoint).toInt())
        prbHorizontal?.progress = (getLoyaltyInIntForProgressBar(loyaltyPt.toString()).toInt())
        txvLoyaltyTypeValue?.text = currentUserGroup
    }

    /**
     * Follows the same rule as selectFirstPostCard, measuring the current points against the tier
     * at nextPosition.
     */
    private fun selectMidPositionCard(nextPosition: Int, loyaltyPt: Double, currentUserGroup: String) {
        val nextPositionCategory = userGroupList[nextPosition].title
        val nextPositionCategoryPoint = userGroupList[nextPosition].point?.toInt() ?: 1
        if (loyaltyPt < nextPositionCategoryPoint.toDouble()) {
            val toEarn = nextPositionCategoryPoint - loyaltyPt
            txvLoyaltyPtDesc?.text =
                getString(R.string.earn_loyalty, getToEarnPts(toEarn), nextPositionCategory)
        } else {
            txvLoyaltyPtDesc?.text = getString(R.string.unlocked_userGroup, currentUserGroup)
        }
        changeProgressAndIconsColors(currentUserGroup)
        prbHorizontal?.max = (getLoyaltyInIntForProgressBar(nextPositionCategoryPoint.toString()).toInt() - 1)
        prbHorizontal?.progress = (getLoyaltyInIntForProgressBar(loyaltyPt.toString()).toInt())
        txvLoyaltyTypeValue?.text = currentUserGroup
    }

    /**
     * Views are matched by identity against the synthetic view references. The redeem screen gets
     * the available points, while the about-loyalty screen gets the total points.
     */
    override fun onClick(v: View?) {
        when (v) {
            imvGoToRedeem -> {
                val redeemIntent = Intent(this, RedeemActivity::class.java)
                redeemIntent.putExtra("availableLoyaltyPts", availablePts)
                startActivity(redeemIntent)
            }
            rllProgress -> {
                val loyaltyIntent = Intent(this, AboutLoyalty::class.java)
                loyaltyIntent.putExtra("loyaltyPoints", totalLoyaltyPts)
                startActivity(loyaltyIntent)
            }
        }
    }

    /**
     * Cuts the text at the first dot rather than rounding. For example, "199.9" gives "199" and
     * "200" is returned unchanged.
     */
    private fun getLoyaltyInIntForProgressBar(loyaltyPt: String): String {
        return if (loyaltyPt.contains(".")) {
            loyaltyPt.substringBefore(".")
        } else {
            loyaltyPt
        }
    }

    /**
     * Formats to one decimal place using the default Locale, so the decimal separator follows the
     * device locale. For example, 79.96 gives "80.0".
     */
    private fun getToEarnPts(toEarn: Double): String {
        val numString = String.format("%.1f", toEarn)
        return numString
    }

    /**
     * The button scales down around its pivot, offset by its current translation, only if it is
     * visible now. viewInVisible is called in every case.
     */
    fun hide() {
        if (imvGoToRedeem.visibility == View.VISIBLE) {
            val px = imvGoToRedeem.pivotX + imvGoToRedeem.translationX
            val py = imvGoToRedeem.pivotY + imvGoToRedeem.translationY
            val anim = ScaleAnimation(1f, 0f, 1f, 0f, px, py)
            anim.duration = FAB_ANIM_DURATION
            anim.interpolator = getInterpolator()
            imvGoToRedeem.startAnimation(anim)
        }
        imvGoToRedeem?.viewInVisible()
    }

    private fun getCurrentUserGroupColor(userGroupColor: String) : String {
        return "#FFFFFF"
    }

    fun show() {
        // Shows the button with a translation of 5 pixels on each axis.
        show(5f, 5f)
    }

    /**
     * The translation animation starts first. The scale-up then runs only when the button is not
     * already visible.
     */
    fun show(translationX: Float, translationY: Float) {
        setTranslation(translationX, translationY)
        if (imvGoToRedeem.visibility != View.VISIBLE) {
            val px = imvGoToRedeem.pivotX + imvGoToRedeem.translationX
            val py = imvGoToRedeem.pivotY + imvGoToRedeem.translationY
            val anim: ScaleAnimation
            // If either computed pivot coordinate is 0, for example before the view has been
            // measured, the scale uses the view's own center instead.
            if (px == 0f || py == 0f) {
                anim = ScaleAnimation(0f, 1f, 0f, 1f, ScaleAnimation.RELATIVE_TO_SELF, .5f, ScaleAnimation.RELATIVE_TO_SELF, .5f)
            } else {
                anim = ScaleAnimation(0f, 1f, 0f, 1f, px, py)
            }
            anim.duration = FAB_ANIM_DURATION
            anim.interpolator = getInterpolator()
            imvGoToRedeem.startAnimation(anim)
        }
        imvGoToRedeem?.viewVisible()
    }

    /**
     * Uses a ViewPropertyAnimator, so the translation is animated over FAB_ANIM_DURATION and
     * changes the view's translation properties.
     */
    private fun setTranslation(translationXY: Float, translationHiddenXy: Float) {
        imvGoToRedeem.animate().setInterpolator(getInterpolator()).setDuration(FAB_ANIM_DURATION).translationX(translationXY).translationY(translationHiddenXy)
    }

    /**
     * The interpolator is loaded again from resources on each call.
     */
    private fun getInterpolator(): Interpolator {
        return AnimationUtils.loadInterpolator(this, R.interpolator.fab_interpolator)
    }

    private fun hideSwipeRefresh() {
    }
}
