/*
 * Shows one redeemable product, taken from the fragment arguments under "redeemProductDetail", and
 * passes user taps to the hosting RedeemActivity. onViewCreated first fills the title, points,
 * description and image views from the loaded product, then registers this fragment as click
 * listener on the redeem button and both close icons. onClick tells the taps apart by comparing
 * the tapped view with fresh lookups of those ids. A redeem tap sends the product's points and id
 * to the activity's confirmation dialog, and either close icon pops this fragment off the back
 * stack. Under any other host activity, taps do nothing.
 */
package com.seltevex.order.feature.scanner

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment

import com.seltevex.order.R
import com.seltevex.order.feature.redeem.RedeemActivity
import com.seltevex.order.feature.shared.model.response.RedeemProduct
import com.seltevex.order.utils.util.customviews.BoldTextView
import com.seltevex.order.utils.util.customviews.MediumTextView
import com.seltevex.order.utils.util.customviews.RegularTextView
import com.squareup.picasso.Picasso

class RedeemProductDetailFragment : Fragment(), View.OnClickListener {


    lateinit var myView : View
    /**
     * Starts as an empty RedeemProduct and is replaced in onViewCreated, so onClick always has an
     * object to read points and id from.
     */
    var redeemProduct: RedeemProduct = RedeemProduct()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflates the layout only once, so later onCreateView calls return the same view
        // instance.
        if(!::myView.isInitialized)
        {
            myView = inflater.inflate(R.layout.layout_redeem_detail,container, false)
        }

        return myView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The product must be loaded before listeners are attached, or a redeem tap could send the
        // default product's points and id.
        getRedeemProductDetailFromIntent()
        initListener()
    }

    override fun onClick(v: View?) {
        if(v == view?.findViewById<RelativeLayout>(R.id.rllRedeemBtn))
        {
            (activity as? RedeemActivity)?.showConfirmRedeemDialog(redeemProduct.points, redeemProduct.id)
        } else if(v == view?.findViewById<ImageView>(R.id.imvCloseIcon)){
            popFragmentFromBackStack()
        } else if(v == view?.findViewById<ImageView>(R.id.imvCloseProduct)){
            popFragmentFromBackStack()
        }
    }

    private fun getRedeemProductDetailFromIntent() {
        // Missing arguments or a missing key fall back to an empty RedeemProduct instead of
        // failing.
        redeemProduct = this.arguments?.getParcelable("redeemProductDetail") ?: RedeemProduct()

        setDetailsInView()
    }

    private fun setDetailsInView() {

        val productDesc = redeemProduct.description?.trim()
        // Converts the HTML description to styled text and trims the edges; a null description
        // becomes empty text, and "<p>Free drink</p>" shows as "Free drink".
        val productWithoutHTML = HtmlCompat.fromHtml(productDesc?: "", HtmlCompat.FROM_HTML_MODE_COMPACT).trim()

        view?.findViewById<MediumTextView>(R.id.txvRedeemProductNameInDetail)?.text = redeemProduct.title

        view?.findViewById<BoldTextView>(R.id.txvRedeemPts)?.text = context?.getString(R.string.points_only,redeemProduct.points.toString())

        view?.findViewById<RegularTextView>(R.id.txvRedeemProduct)?.text = context?.getString(R.string.redeem_product_name,redeemProduct.title)

        view?.findViewById<RegularTextView>(R.id.txvRedeemProductDesc)?.text =  productWithoutHTML

        // Picasso loads the image URL asynchronously into the product image view.
        Picasso.get().load(redeemProduct.image).into(view?.findViewById<ImageView>(R.id.imvRedeemProductImage))
    }

    private fun initListener() {
        view?.findViewById<RelativeLayout>(R.id.rllRedeemBtn)?.setOnClickListener(this)
        view?.findViewById<ImageView>(R.id.imvCloseProduct)?.setOnClickListener(this)
        view?.findViewById<ImageView>(R.id.imvCloseIcon)?.setOnClickListener(this)
    }

    private fun popFragmentFromBackStack() {
        (activity as? RedeemActivity)?.popFragmentFromBackStack()
    }

}
