/*
 * Builds the scrolling home screen from a list of HomeReArranged sections, turning each section's
 * type string into an integer view type and then into a matching view holder. getItemViewType maps
 * the string, onCreateViewHolder inflates a layout for that view type, and onBindViewHolder hands
 * the holder to a set-up helper for that section. Product, category and brand sections each host a
 * nested RecyclerView whose layout manager, margins and child adapter are set again on every bind,
 * so a recycled holder takes on the shape of the section it now shows. Clicks go to the listeners
 * passed into the constructor, and the currency string is copied into each product adapter when it
 * is created.
 */
package com.seltevex.order.feature.shared.adapter

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.seltevex.order.R
import com.seltevex.order.feature.shared.listener.OnBannerClickListener
import com.seltevex.order.feature.shared.listener.OnBrandClickListener
import com.seltevex.order.feature.shared.listener.OnHomeCategoryClicked
import com.seltevex.order.feature.shared.listener.OnHomeProductClicked
import com.seltevex.order.feature.shared.listener.OnItemClick
import com.seltevex.order.feature.shared.listener.OnSeeAllClicked
import com.seltevex.order.feature.shared.listener.OnServicesClickListener
import com.seltevex.order.feature.shared.listener.ViewAllClickListener
import com.seltevex.order.feature.shared.model.response.BannerHomeModel
import com.seltevex.order.feature.shared.model.response.HomeReArranged
import com.seltevex.order.feature.shared.model.response.Products
import com.seltevex.order.feature.shared.viewholder.BannerHomeVH
import com.seltevex.order.feature.shared.viewholder.ContactLessDeliveryVH
import com.seltevex.order.feature.shared.viewholder.FranchiseVH
import com.seltevex.order.feature.shared.viewholder.HomeItemViewHolder
import com.seltevex.order.feature.shared.viewholder.ServicesVH
import com.seltevex.order.utils.extensions.toDpFromPx
import com.seltevex.order.utils.extensions.toPxFromDp
import com.seltevex.order.utils.extensions.viewGone
import com.seltevex.order.utils.extensions.viewVisible
import io.reactivex.disposables.CompositeDisposable

/**
 * Holds the section list and every listener the child views report to. homeItemsList is read by
 * position in getItemCount, getItemViewType and onBindViewHolder, so replacing it only shows on
 * screen once RecyclerView is notified of the change.
 */
class HomeAdapter(
    var context: Context?,
    var homeItemsList: List<HomeReArranged>,
    var listener: OnItemClick,
    var homeListener: OnHomeProductClicked? = null,
    var seeAllListener: OnSeeAllClicked,
    var homeCatClickListener: OnHomeCategoryClicked,
    var brandClickListener: OnBrandClickListener,
    var bannerClickListener: OnBannerClickListener,
    var servicesClickListener: OnServicesClickListener,
    var viewAllClickListener: ViewAllClickListener,
    var activity: Activity
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View type ids returned by getItemViewType and matched again when creating and binding
     * holders, so the values must stay distinct. CATEGORY_ITEMS has no branch of its own in
     * onCreateViewHolder and gets the shared home-items holder from the else branch.
     */
    private val CATEGORY_ITEMS = 1000

    private val BANNER_TYPE = 1011

    private val HORIZONTAL_PRODUCT_ITEMS = 1012

    private val VERTICAL_PRODUCT_ITEMS = 1013

    private val GRID_PRODUCT_ITEMS = 1014

    private val SERVICES_ITEMS = 1020

    private val FRANCHISE_ITEMS = 1021

    private val OFFER_BANNER_TYPE = 1022

    private val CONTACTLESS_DELIVERY = 1025

    private val BRANDS_ITEMS = 1016

    /**
     * Copied into each product adapter only at the moment that adapter is created. Changing it
     * later affects sections bound after the change, not rows already on screen.
     */
    var currency: String? = "NRs"

    /**
     * Each field holds the child adapter built by the most recent bind of its section kind. It is
     * assigned only when that section has items, so reading it before such a bind throws
     * UninitializedPropertyAccessException.
     */
    lateinit var catHomeAdapter: CategoryHomeAdapter

    lateinit var gridAdapter: ProductsAdapter

    lateinit var verticalAdapter: HomeProductVerticalAdapter

    lateinit var relatedAdapter: RelatedItemsAdapter

    lateinit var brandsAdapter : BrandsAdapter

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        // The holder class chosen here must match the cast done for the same view type in
        // onBindViewHolder. For example, a SERVICES_ITEMS holder is cast to ServicesVH there, and
        // a different class would throw ClassCastException.
        return when (viewType) {

            CONTACTLESS_DELIVERY -> ContactLessDeliveryVH(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_contactless_delivery, parent, false)
            )

            // Home banners and offer banners share this layout and holder class. They differ only
            // in which list onBindViewHolder reads: homeBanners or offerBanners.
            BANNER_TYPE -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.adapter_banner, parent, false)
                BannerHomeVH(view, activity)
            }

            SERVICES_ITEMS -> ServicesVH(
                LayoutInflater.from(parent.context).inflate(R.layout.adapter_services, parent, false)
            )

            FRANCHISE_ITEMS -> FranchiseVH(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.adapter_become_franchise, parent, false)
            )

            OFFER_BANNER_TYPE -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.adapter_banner, parent, false)
                BannerHomeVH(view, activity)
            }

            // Brands use the same home-items layout as product and category sections, and
            // setBrandDetails fills it.
            BRANDS_ITEMS -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_home_items, parent, false)
                HomeItemViewHolder(view)
            }

            else -> {
                // Reached by CATEGORY_ITEMS and all three product view types, which share one
                // holder whose nested list is reshaped at bind time.
                val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_home_items, parent, false)
                HomeItemViewHolder(view)
            }
        }

    }

    override fun getItemCount(): Int {
        return homeItemsList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The view type is computed again from the same position, so the branch taken here matches
        // the holder that onCreateViewHolder built for it.
        val homeItem = homeItemsList[position]
        when (getItemViewType(position)) {
            CATEGORY_ITEMS -> {
                // The safe cast yields null for an unexpected holder, and setCategories then skips
                // every view update, because each call on the holder is null-safe.
                setCategories(homeItem, holder as? HomeItemViewHolder)
            }
            BANNER_TYPE -> {
                val bannerList = homeItem.homeBanners
                if (bannerList != null) {
                    // The hard cast relies on onCreateViewHolder having built a BannerHomeVH for
                    // BANNER_TYPE.
                    setBanner(bannerList, holder as BannerHomeVH)
                    // The dot indicator appears only when there is something to page through. With
                    // one banner it is gone; with two or more it is visible.
                    if (bannerList.size > 1)
                        holder.indicator?.viewVisible()
                    else
                        holder.indicator?.viewGone()
                    setIndicatorDots(bannerList, holder)
                }
            }
            OFFER_BANNER_TYPE -> {
                val bannerList = homeItem.offerBanners
                if (bannerList != null) {
                    setBanner(bannerList, holder as BannerHomeVH)
                    if (bannerList.size > 1)
                        holder.indicator?.viewVisible()
                    else
                        holder.indicator?.viewGone()
                }
                // Runs even when offerBanners is null, since setIndicatorDots accepts a null list
                // and still attaches the indicator to the pager.
                setIndicatorDots(bannerList, holder as BannerHomeVH)
            }
            HORIZONTAL_PRODUCT_ITEMS -> {
                setHorizontalViewType(holder, homeItem)
            }
            VERTICAL_PRODUCT_ITEMS -> {
                setVerticalViewType(holder, homeItem)
            }
            GRID_PRODUCT_ITEMS -> {
                setGridTypeView(holder, homeItem)
            }
            SERVICES_ITEMS -> {
                val servicesVH = holder as ServicesVH
                // Each click sends a localized label from string resources. If context is null,
                // getString is never reached and the click does nothing.
                servicesVH.rllCatering?.setOnClickListener {
                    context?.getString(R.string.catering)?.let { it1 ->
                        servicesClickListener.onServiceClick(
                            it1
                        )
                    }
                }
                servicesVH.rllMealBox?.setOnClickListener {
                    context?.getString(R.string.meal_box)?.let { it1 ->
                        servicesClickListener.onServiceClick(
                            it1
                        )
                    }
                }
            }
            FRANCHISE_ITEMS -> {
                val franchiseVH = holder as FranchiseVH
                // The button and the background image report the same franchise label, so both
                // lead to the same handling in servicesClickListener.
                franchiseVH.btnBecomeFranchise?.setOnClickListener {
                    context?.getString(R.string.franchise)?.let { it1 ->
                        servicesClickListener.onServiceClick(
                            it1
                        )
                    }
                }
                franchiseVH.imvFranchiseBg?.setOnClickListener {
                    context?.getString(R.string.franchise)?.let { it1 ->
                        servicesClickListener.onServiceClick(
                            it1
                        )
                    }
                }
            }
            BRANDS_ITEMS -> {
                setBrandDetails(homeItem, holder as? HomeItemViewHolder)
            }
            CONTACTLESS_DELIVERY -> {
                val contactLessVH = holder as ContactLessDeliveryVH
                // The listener is set again on every bind, which replaces the one left by the
                // holder's previous use.
                contactLessVH.rllViewAll?.setOnClickListener {
                    viewAllClickListener.onViewAllClicked()
                }

            }
        }
    }

    /**
     * Created when the adapter is attached to a RecyclerView and disposed when it is detached, so
     * its lifetime follows the attachment.
     */
    private var compositeDisposable: CompositeDisposable? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        compositeDisposable = CompositeDisposable()
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        compositeDisposable?.dispose()
        super.onDetachedFromRecyclerView(recyclerView)
    }

    override fun getItemViewType(position: Int): Int {
        // Maps the server's section type string to a view type. For example, "product_grid" and
        // "product_grid_mix" both give GRID_PRODUCT_ITEMS (1014), so both bind as a two-column
        // grid in a HomeItemViewHolder.
        return when (homeItemsList[position].type) {
            "categoryItem" -> CATEGORY_ITEMS
            "bannerType" -> BANNER_TYPE
            "offerBannerInHome" -> OFFER_BANNER_TYPE
            "product_horizontal" -> HORIZONTAL_PRODUCT_ITEMS
            "product_vertical" -> VERTICAL_PRODUCT_ITEMS
            "product_grid", "product_grid_mix" -> GRID_PRODUCT_ITEMS
            "services" -> SERVICES_ITEMS
            "franchise" -> FRANCHISE_ITEMS
            "brandType"  -> BRANDS_ITEMS
            "contactLesDelivery" -> CONTACTLESS_DELIVERY
            else -> {
                // Any unrecognised type string, including a null one, is shown as a horizontal
                // product row.
                HORIZONTAL_PRODUCT_ITEMS
            }
        }
    }


    private fun setBanner(banner: List<BannerHomeModel>, holder: BannerHomeVH) {
        // A new pager adapter is built on each bind, so a recycled banner holder drops the pages
        // it showed before. The list is passed on as MutableList.
        val adapter = BannerPagerAdapterHome(context, banner as MutableList<BannerHomeModel>, activity, listener = bannerClickListener)
        holder.banner?.adapter = adapter
        // The page timer is told how many pages exist; a list of 3 banners gives a total of 3.
        holder.pagerTimer.setTotalPage(banner.size)

    }

    private fun setIndicatorDots(
        bannerList: List<BannerHomeModel>?,
        bannerHomeVH: BannerHomeVH
    ) {


        // Local state shared by the advance step below and the page-change listener, which keeps
        // it equal to the pager's current page.
        var currentPage = 0
        bannerHomeVH.indicator?.setViewPager(bannerHomeVH.banner)
        // The dot radius is 4 times the display density. For example, density 2.0 gives 8 pixels.
        // With no context the density falls back to 1, giving 4.
        val density = context?.resources?.displayMetrics?.density ?: 1f
        bannerHomeVH.indicator?.radius = (4 * density)
        // Page-advance step; it is built here but never scheduled
        val advancePage = {
            if (!bannerList.isNullOrEmpty()) {
                // Wraps back to the first page after the last one. With 3 banners the sequence is
                // 0, 1, 2, 0.
                currentPage = if (currentPage < bannerList.size - 1) currentPage + 1 else 0
                bannerHomeVH.banner?.currentItem = currentPage
            }
        }
        bannerHomeVH.indicator?.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(position: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // Updated while scrolling as well as on selection, so a swipe in progress already
                // moves currentPage to the page being dragged from.
                currentPage = position
            }

            override fun onPageSelected(position: Int) {
                currentPage = position
            }
        })

    }


    /**
     * Derives a height from the screen width at a ratio of 500 to 1100. For example, a width of
     * 1080 gives 490.9, truncated to 490. The context must be an AppCompatActivity, or the cast
     * throws.
     */
    private fun getHeight(context: Context?): Int {
        val wm = (context as AppCompatActivity).windowManager
        val display = wm.defaultDisplay
        val size = Point()
        display.getSize(size)
        val width = size.x
        val height: Float = (width * 500) / 1100.0F

        return height.toInt()
    }


    private fun setHorizontalViewType(
        holder: RecyclerView.ViewHolder?,
        homeItem: HomeReArranged
    ) {

        val homeItemsVH = holder as HomeItemViewHolder
        // Title, layout, list contents and the see-all state are all set on every bind, because
        // the holder may come back from a grid or vertical section.
        homeItemsVH.txvHomeItemTitle?.text = homeItem.appCategory?.title

        homeItemsVH.vwForGridType?.viewGone()
        setUpViewTypeForHorizontalType(homeItemsVH)

        initRecyclerViewForHorizontalType(homeItemsVH, homeItem)

        // See all is shown only when the section reports more products beyond those listed.
        if (homeItem.hasNext)
            homeItemsVH.txvSeeAll?.viewVisible()
        else
            homeItemsVH.txvSeeAll?.viewGone()

        // Replaces any earlier listener, so the click always reports the appCategory of the
        // section bound now.
        homeItemsVH.txvSeeAll?.setOnClickListener {
            seeAllListener.onSeeAllClick(homeItem.appCategory)
        }


    }

    private fun setUpViewTypeForHorizontalType(homeItemsVH: HomeItemViewHolder) {


        val params =
            RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Margins are converted through the project's unit extensions with the current context.
        // The list is placed below vwForGridType, which the caller has just hidden.
        params.setMargins(8.toDpFromPx(context), 6.toDpFromPx(context), 8.toDpFromPx(context), 0)
        params.addRule(RelativeLayout.BELOW, R.id.vwForGridType)

        homeItemsVH.rcvHomeItems?.layoutParams = params
    }

    private fun initRecyclerViewForHorizontalType(
        holder: HomeItemViewHolder, homeItem: HomeReArranged
    ) {
        // A new horizontal layout manager is set on each bind, undoing a grid or vertical manager
        // left on a recycled holder.
        holder.rcvHomeItems?.layoutManager =
            LinearLayoutManager(holder.itemView.context, LinearLayoutManager.HORIZONTAL, false)
        holder.rcvHomeItems?.isNestedScrollingEnabled = false
        holder.rcvHomeItems?.setHasFixedSize(false)

        // With no products the adapter is cleared, so a recycled holder does not show the rows
        // it showed before.
        if (homeItem.appCategory != null && !homeItem.appCategory?.products.isNullOrEmpty()) {

            // The products list is handed over as MutableList. The "home" source tag and
            // homeListener let the row adapter report product clicks back to the home screen.
            relatedAdapter = RelatedItemsAdapter(
                context, (homeItem.appCategory?.products ?: arrayListOf()) as MutableList<Products>,
                from = "home", homeListener = homeListener
            )
            relatedAdapter.currency = currency
            holder.rcvHomeItems?.adapter = relatedAdapter

        } else {
            holder.rcvHomeItems?.adapter = null
        }
    }

    private fun setGridTypeView(
        holder: RecyclerView.ViewHolder?,
        homeItem: HomeReArranged
    ) {


        val homeItemsVH = holder as HomeItemViewHolder

        homeItemsVH.txvHomeItemTitle?.text = homeItem.appCategory?.title

        setUpViewForGridType(homeItemsVH)

        initRecyclerViewForGridType(homeItemsVH, homeItem)

        if (homeItem.hasNext)
            homeItemsVH.txvSeeAll?.viewVisible()
        else
            homeItemsVH.txvSeeAll?.viewGone()

        homeItemsVH.txvSeeAll?.setOnClickListener {
            seeAllListener.onSeeAllClick(homeItem.appCategory)
        }


    }

    private fun initRecyclerViewForGridType(
        holder: HomeItemViewHolder, homeItem: HomeReArranged
    ) {
        // Two spans per row, so 5 products fill 3 rows with the last row half full.
        holder.rcvHomeItems?.layoutManager = GridLayoutManager(holder.itemView.context, 2)
        holder.rcvHomeItems?.isNestedScrollingEnabled = false
        holder.rcvHomeItems?.setHasFixedSize(false)

        // As in the horizontal case, a section with no products clears the adapter so old rows
        // don't show.
        if (homeItem.appCategory != null && !homeItem.appCategory?.products.isNullOrEmpty()) {


            gridAdapter = ProductsAdapter(
                context,
                (homeItem.appCategory?.products ?: arrayListOf()) as MutableList<Products>,
                homeListener = homeListener, from = "home"
            )

            gridAdapter.currency = currency


            holder.rcvHomeItems?.adapter = gridAdapter
        } else {
            holder.rcvHomeItems?.adapter = null
        }
    }

    private fun setUpViewForGridType(homeItemsVH: HomeItemViewHolder) {

        // The grid list gets a white background. The category set-up also changes this background,
        // so a holder switching sections gets its colour reset here.
        context?.getColor(R.color.white)?.let { homeItemsVH.rcvHomeItems?.setBackgroundColor(it) }
        // The grid variant shows vwForGridType, and the list is then anchored below vwForGridType1
        // instead.
        homeItemsVH.vwForGridType?.viewVisible()

        val params =
            RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.setMargins(8.toDpFromPx(context), 0, 8.toDpFromPx(context), 0)
        params.addRule(RelativeLayout.BELOW, R.id.vwForGridType1)

        homeItemsVH.rcvHomeItems?.layoutParams = params

    }


    /**
     * Hides the grid header view and places the list below it with a larger top margin than the
     * horizontal layout uses.
     */
    private fun setUpViewForVerticalType(homeItemsVH: HomeItemViewHolder?) {
        homeItemsVH?.vwForGridType?.viewGone()

        val params =
            RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.setMargins(8.toDpFromPx(context), 10.toPxFromDp(context), 8.toDpFromPx(context), 0)
        params.addRule(RelativeLayout.BELOW, R.id.vwForGridType)

        homeItemsVH?.rcvHomeItems?.layoutParams = params
    }

    private fun setVerticalViewType(
        holder: RecyclerView.ViewHolder?,
        homeItem: HomeReArranged
    ) {
        // The safe cast makes every later step a no-op if the holder is not a HomeItemViewHolder.
        val homeItemsVH = holder as? HomeItemViewHolder
        setUpViewForVerticalType(homeItemsVH)
        homeItemsVH?.txvHomeItemTitle?.text = homeItem.appCategory?.title
        // The vertical manager lists products one per row. Nested scrolling is turned off so the
        // outer home list handles the scroll.
        homeItemsVH?.rcvHomeItems?.layoutManager =
            LinearLayoutManager(holder?.itemView?.context, LinearLayoutManager.VERTICAL, false)

        homeItemsVH?.rcvHomeItems?.isNestedScrollingEnabled = false
        homeItemsVH?.rcvHomeItems?.setHasFixedSize(false)

        // No products means the list's adapter is cleared, the same rule as in the horizontal and
        // grid sections.
        if (homeItem.appCategory != null && !homeItem.appCategory?.products.isNullOrEmpty()) {


            verticalAdapter = HomeProductVerticalAdapter(
                context,
                (homeItem.appCategory?.products ?: arrayListOf()) as MutableList<Products>, homeListener = homeListener
            )

            verticalAdapter.currency = currency

            homeItemsVH?.rcvHomeItems?.adapter = verticalAdapter
        } else {
            homeItemsVH?.rcvHomeItems?.adapter = null
        }

        if (homeItem.hasNext)
            homeItemsVH?.txvSeeAll?.viewVisible()
        else
            homeItemsVH?.txvSeeAll?.viewGone()

        homeItemsVH?.txvSeeAll?.setOnClickListener {
            seeAllListener.onSeeAllClick(homeItem.appCategory)
        }
    }

    private fun setCategories(
        homeItem: HomeReArranged,
        homeItemViewHolder: HomeItemViewHolder?,
    ) {
        // The header parts are hidden first, so the category strip shows only the list on the home
        // background colour.
        setUpViewForHomeCategory(homeItemViewHolder)
        homeItemViewHolder?.rcvHomeItems?.layoutManager =
            LinearLayoutManager(homeItemViewHolder?.itemView?.context, LinearLayoutManager.HORIZONTAL, false)
        homeItemViewHolder?.rcvHomeItems?.isNestedScrollingEnabled = false
        homeItemViewHolder?.rcvHomeItems?.setHasFixedSize(false)

        // A new CategoryHomeAdapter is built only when the section has categories. Clicks inside
        // it go to homeCatClickListener.
        if (!homeItem.categories.isNullOrEmpty()) {
            catHomeAdapter = CategoryHomeAdapter(context, homeItem.categories , homeCatClickListener )
            homeItemViewHolder?.rcvHomeItems?.adapter = catHomeAdapter
        }
    }

    private fun setUpViewForHomeCategory(homeItemViewHolder: HomeItemViewHolder?) {
              // Categories have no title, see all or grid header, so all three are hidden. The
              // left margin is wider than the right, 16 against 8 before conversion.
              homeItemViewHolder?.txvHomeItemTitle?.viewGone()
                context?.getColor(R.color.home_bg)?.let { homeItemViewHolder?.rllCatHome?.setBackgroundColor(it) }
                context?.getColor(R.color.home_bg)?.let { homeItemViewHolder?.rcvHomeItems?.setBackgroundColor(it) }
                homeItemViewHolder?.txvSeeAll?.viewGone()
                homeItemViewHolder?.vwForGridType?.viewGone()

            val params =
                RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            params.setMargins(16.toDpFromPx(context), 0, 8.toDpFromPx(context), 0)
            homeItemViewHolder?.rcvHomeItems?.layoutParams = params

            }

    private fun setBrandDetails(homeItem: HomeReArranged ,
                                brandsVH : HomeItemViewHolder?) {

        // The brand title comes from a fixed string resource rather than the section data, and see
        // all is always hidden for brands.
        brandsVH?.txvHomeItemTitle?.text = context?.getString(R.string.popular_brands)
        brandsVH?.txvSeeAll?.viewGone()
        brandsVH?.rcvHomeItems?.layoutManager =
            LinearLayoutManager(brandsVH?.itemView?.context, LinearLayoutManager.HORIZONTAL, false)
        brandsVH?.rcvHomeItems?.isNestedScrollingEnabled = false
        brandsVH?.rcvHomeItems?.setHasFixedSize(false)

        // The brand adapter is built and attached only when the section has brands. Brand clicks
        // go to brandClickListener.
        if (!homeItem.brands.isNullOrEmpty())
        {
            brandsAdapter = BrandsAdapter(context,
                homeItem.brands,
                brandClickListener)
            brandsVH?.rcvHomeItems?.adapter = brandsAdapter

        }


    }


}
