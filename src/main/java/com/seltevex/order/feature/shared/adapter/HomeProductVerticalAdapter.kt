/*
 * Binds a list of products into RecyclerView rows that show a title, an HTML description, a
 * thumbnail, a price line and an offer or out-of-stock badge. onBindViewHolder sends each product
 * through setProductsInView. That fills the text, loads the image, picks the single-variant or
 * multi-variant pricing path from unitPrice, and then sets the badges from the discount visibility
 * that pricing left behind. Taps on the image or the name pass the product to the optional
 * listener. A CompositeDisposable lives from attach to detach.
 */
package com.seltevex.order.feature.shared.adapter

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import com.seltevex.order.R
import com.seltevex.order.feature.shared.listener.OnHomeProductClicked
import com.seltevex.order.feature.shared.model.response.Products
import com.seltevex.order.feature.shared.model.response.UnitPrice
import com.seltevex.order.feature.shared.viewholder.HomeProductVerticalVH
import com.seltevex.order.utils.extensions.viewGone
import com.seltevex.order.utils.extensions.viewInVisible
import com.seltevex.order.utils.extensions.viewVisible
import com.seltevex.order.utils.util.GlobalUtils
import com.seltevex.order.utils.util.ImageUtils
import io.reactivex.disposables.CompositeDisposable

//vertical product list adapter for the home screen
class HomeProductVerticalAdapter(
    var context: Context?,
    var productsList: List<Products>,
    var homeListener: OnHomeProductClicked? = null
) : RecyclerView.Adapter<HomeProductVerticalVH>() {

    /**
     * Created in onAttachedToRecyclerView and disposed in onDetachedFromRecyclerView, so it is
     * null before the first attach.
     */
    private var compositeDisposable: CompositeDisposable? = null

    /**
     * Passed as the first format argument of R.string.nrs_amount for every price this adapter
     * shows; a caller can reassign it before binding.
     */
    var currency: String? = "NRs"

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // A fresh instance is made on each attach because a disposed CompositeDisposable cannot be
        // reused for later additions.
        compositeDisposable = CompositeDisposable()
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        compositeDisposable?.dispose()
        super.onDetachedFromRecyclerView(recyclerView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeProductVerticalVH =
        HomeProductVerticalVH(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.adapter_product_vertical, parent, false)
        )

    override fun getItemCount(): Int = productsList.size

    override fun onBindViewHolder(holder: HomeProductVerticalVH, position: Int) {
        val product: Products = productsList[position]

        // Holders are recycled, so the row background is reset on every bind; the step is skipped
        // when context is null.
        context?.getColor(R.color.white)?.let { color ->
            holder.rllProductVertical?.setBackgroundColor(color)
        }

        setProdcts(product, holder, position)
    }

    private fun setProdcts(product: Products, holder: HomeProductVerticalVH, position: Int) {
        setProductsInView(holder, product, position)
    }

    private fun setProductsInView(holder: HomeProductVerticalVH, product: Products, position: Int) {

        holder.txvVerticalProdName?.text = product.title

        // A null or empty description hides the view. Otherwise the HTML is parsed in compact mode
        // and trimmed, so " <p>Fresh</p> " displays as "Fresh".
        if (product.description != "" && product.description != null) {

            val htmlDescription = (product.description?.trim() ?: "")

            val htmlCompStr = HtmlCompat.fromHtml(htmlDescription, HtmlCompat.FROM_HTML_MODE_COMPACT)
            // Trimming the parsed text drops the leading or trailing whitespace left around the
            // rendered HTML.
            val readyText = htmlCompStr.trim()

            holder.txvVerticalProdDesc?.viewVisible()
            holder.txvVerticalProdDesc?.text = readyText
        } else {
            holder.txvVerticalProdDesc?.viewGone()
        }

        // changeViewAcToSku must follow the text setup because its final stock check reads the
        // discount badge state that its own pricing step has just set.
        setImages(holder, product)
        changeViewAcToSku(holder, product)
        initRllGridListView(holder, position)
    }

    private fun setImages(holder: HomeProductVerticalVH, product: Products) {
        ImageUtils.loadThumbnailImage(
            context, product, holder.imvVerticalProductImage
        )
        // Clips the thumbnail to its view's outline shape.
        holder.imvVerticalProductImage?.clipToOutline = true

    }

    /**
     * The listeners capture the position from this bind, not the holder's current adapter
     * position, and are replaced on every rebind.
     */
    private fun initRllGridListView(holder: HomeProductVerticalVH, position: Int) {

        holder.imvVerticalProductImage?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                homeListener?.onHomeProductClicked(productsList[position])
            }
        })

        holder.txvVerticalProdName?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                homeListener?.onHomeProductClicked(productsList[position])
            }
        })
    }

    private fun changeViewAcToSku(holder: HomeProductVerticalVH, product: Products) {
        // Exactly one unitPrice entry takes the single-variant path. Null, empty or two or more
        // entries take the multi-variant path. For null or empty, hasOffers stays false and the
        // price falls back to 0.0.
        if (product.unitPrice?.size == 1) {
            //SINGLE VARIANT SKU
            if (product.unitPrice?.get(0)?.hasOffer == true) {
                handleOffers(true, holder, product)
            } else {
                handleOffers(false, holder, product)
            }

        } else {
            //MULTIPLE VARIANT SKU
            //make a forloop to loop through the offer price and use the first offerprice to show the offer in the list
            var hasOffers = false
            var offerPriceToShow = UnitPrice()
            // The first variant with hasOffer wins. For [A no offer, B offer, C offer], B's new
            // and old prices are shown.
            if (!product.unitPrice.isNullOrEmpty()) {
                for (i in 0 until product.unitPrice?.size!!) {
                    if (product.unitPrice?.get(i)?.hasOffer == true) {
                        offerPriceToShow = product.unitPrice?.get(i) ?: throw NullPointerException()
                        hasOffers = true
                        break
                    }
                }
            }
            showHideOffersForMultiSku(hasOffers, holder, offerPriceToShow, product)

        }

        //strike through the old price
        holder.txvVerticalProdOldPrice?.paintFlags =
            holder.txvVerticalProdOldPrice?.paintFlags?.or(Paint.STRIKE_THRU_TEXT_FLAG)!!
        // Runs after the offer handlers because it decides between the badges based on whether
        // txvDiscount was left visible.
        checkIfProductOutOfStock(product, holder)
    }

    /**
     * With an offer, shows the red OFFER tag plus the chosen variant's newPrice and oldPrice, each
     * defaulting to 0.0. Without one, hides the tag and shows the first variant's sellingPrice, or
     * 0.0 when there are no variants.
     */
    fun showHideOffersForMultiSku(
        hasOffer: Boolean,
        holder: HomeProductVerticalVH,
        unitPriceToShow: UnitPrice,
        product: Products
    ) {
        if (hasOffer) {
            holder.txvDiscount?.text = context?.getString(R.string.offer_caps)
            holder.txvDiscount?.backgroundTintList = context?.let {
                ContextCompat.getColorStateList(
                    it, R.color.colorRedDiscount
                )
            }
            holder.txvDiscount?.viewVisible()
            holder.txvVerticalProdNewPrice?.text =
                context?.getString(
                    R.string.nrs_amount,
                    currency,
                    GlobalUtils.formatNumber(unitPriceToShow.newPrice ?: 0.0)
                )
            holder.txvVerticalProdOldPrice?.text =
                context?.getString(
                    R.string.nrs_amount,
                    currency,
                    GlobalUtils.formatNumber(unitPriceToShow.oldPrice ?: 0.0)
                )
            holder.txvVerticalProdOldPrice?.viewVisible()

        } else {
            holder.txvDiscount?.viewGone()
            holder.txvVerticalProdNewPrice?.text = context?.getString(
                R.string.nrs_amount,
                currency,
                GlobalUtils.formatNumber(
                    product.unitPrice?.getOrNull(0)?.sellingPrice ?: 0.0
                )
            )
            holder.txvVerticalProdOldPrice?.viewInVisible()
        }
    }


    /**
     * A product counts as out of stock only if every variant's stock equals 0. With a null or
     * empty unitPrice, neither badge is touched, so both keep the visibility of the holder's last
     * binding.
     */
    private fun checkIfProductOutOfStock(product: Products, holder: HomeProductVerticalVH) {
        if (product.unitPrice?.isNotEmpty() == true) {
            var outOfStock = true
            for (i in product.unitPrice!!) {
                if (i.stock != 0) {
                    outOfStock = false
                    break
                }
            }
            if (outOfStock) {
                // A visible offer tag takes priority: all stock at 0 with an offer still shows
                // OFFER and hides the out-of-stock label.
                if (holder.txvDiscount != null && holder.txvDiscount?.visibility == View.VISIBLE) {
                    holder.txvDiscount?.viewVisible()
                    holder.txvOutOfStock?.viewGone()
                    return
                }
                holder.txvDiscount?.viewGone()
                holder.txvOutOfStock?.viewVisible()

                return
            }
            // When in stock, the out-of-stock label is always hidden, and the discount badge stays
            // visible only if pricing showed an offer.
            if (holder.txvDiscount != null && holder.txvDiscount?.visibility == View.VISIBLE) {
                holder.txvDiscount?.viewVisible()
                holder.txvOutOfStock?.viewGone()
                return
            }
            holder.txvDiscount?.viewGone()
            holder.txvOutOfStock?.viewGone()
            return
        }
    }

    /**
     * Used for single-variant products, always reading unitPrice index 0. A true bool shows the
     * OFFER tag with newPrice and oldPrice; false shows sellingPrice and hides the old price.
     */
    fun handleOffers(bool: Boolean, holder: HomeProductVerticalVH, product: Products) {
        if (bool) {
            holder.txvDiscount?.text = context?.getString(R.string.offer_caps)
            holder.txvDiscount?.backgroundTintList = context?.let {
                ContextCompat.getColorStateList(
                    it, R.color.colorRedDiscount
                )
            }
            holder.txvDiscount?.viewVisible()

            //handleOffer

            holder.txvVerticalProdNewPrice?.text =
                context?.getString(
                    R.string.nrs_amount,
                    currency,
                    GlobalUtils.formatNumber(
                        product.unitPrice?.get(0)?.newPrice ?: 0.0
                    )
                )
            holder.txvVerticalProdOldPrice?.text =
                context?.getString(
                    R.string.nrs_amount,
                    currency,
                    GlobalUtils.formatNumber(
                        product.unitPrice?.get(0)?.oldPrice ?: 0.0
                    )
                )
            holder.txvVerticalProdOldPrice?.viewVisible()

        } else {
            holder.txvDiscount?.viewGone()

            //handleNoOffer

            holder.txvVerticalProdNewPrice?.text = context?.getString(
                R.string.nrs_amount,
                currency,
                GlobalUtils.formatNumber(
                    product.unitPrice?.get(0)?.sellingPrice ?: 0.0
                )
            )
            // Old price is hidden through viewInVisible here, as in the multi-variant path, rather
            // than viewGone.
            holder.txvVerticalProdOldPrice?.viewInVisible()

        }
    }
}
