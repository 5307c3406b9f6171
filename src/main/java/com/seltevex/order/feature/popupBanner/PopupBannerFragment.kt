/*
 * Shows one banner in a dismissable popup dialog. A caller fills the banner list through
 * setBanners before the dialog is created, because onCreateDialog loads only the first entry into
 * the image. onCreateDialog builds an AlertDialog around an inflated layout, gives it a
 * transparent window with a 70% dim, binds the views, loads the image and wires the close
 * controls.
 */
package com.seltevex.order.feature.popupBanner

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.app.DialogFragment
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView

import com.seltevex.order.R
import com.seltevex.order.feature.shared.model.response.BannerHomeModel
import com.squareup.picasso.Picasso

class PopupBannerFragment : DialogFragment() {

    private var loyaltyActivity: Activity? = null
    private var mainView: View? = null
    private var imvClosePopupBg: ImageView? = null
    private var imvClosePopupIcon: ImageView? = null
    private var bannerImage: ImageView? = null
    private var btnGotIt: Button? = null
    private var originalDialog: AlertDialog? = null
    private var alertDialogBuilder: AlertDialog.Builder? = null

    var bannersList: MutableList<BannerHomeModel> = mutableListOf()


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        alertDialogBuilder = AlertDialog.Builder(activity)
        mainView = View.inflate(
            activity,
            R.layout.layout_popup_banner,
            null
        )
        alertDialogBuilder!!.setView(mainView)
        originalDialog = alertDialogBuilder!!.create()

        originalDialog?.window?.setBackgroundDrawableResource(android.R.color.transparent);

        // The transparent background lets the layout's own shape show, and the dim darkens the
        // screen behind the popup.
        originalDialog!!.window!!.setDimAmount(0.7f);

        originalDialog!!.setCancelable(true)
        originalDialog!!.setCanceledOnTouchOutside(true)

        // On release of the back key the listener returns true, which marks the event as handled
        // so the dialog's default back handling does not run. It also turns off outside-touch
        // cancelling. Every other key event returns false and is handled normally.
        originalDialog!!.setOnKeyListener { _, p1, p2 ->
            if (p1 == KeyEvent.KEYCODE_BACK && p2 != null && p2.action == KeyEvent.ACTION_UP) {
                originalDialog?.setCanceledOnTouchOutside(false)
                true
            } else {
                false
            }
        }

        // This must run before showBannerImage and initListener, since both read the view fields
        // it sets.
        findViews(mainView!!)

        // set banner image
        showBannerImage()

        initListener()

        return originalDialog!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    private fun findViews(view: View) {
        btnGotIt = view.findViewById(R.id.btnGotIt)
        bannerImage = view.findViewById(R.id.imvBannerImage)
        imvClosePopupIcon = view.findViewById(R.id.imvClosePopupIcon)
        imvClosePopupBg = view.findViewById(R.id.imvClosePopupBg)
    }

    private fun initListener() {

        // ic_close click
        imvClosePopupIcon?.setOnClickListener {
            // The close icon, the close background and the button all dismiss the dialog returned
            // by onCreateDialog.
            dialog?.dismiss()
        }

        // imv close popup
        imvClosePopupBg?.setOnClickListener {
            dialog?.dismiss()
        }

        // got it button
        btnGotIt?.setOnClickListener {
            dialog?.dismiss()
        }
    }


    private fun showBannerImage() {
        // Only index 0 is used. An empty list passes null as the image path.
        Picasso.get().load(bannersList.getOrNull(0)?.bannerImage).into(bannerImage)
        bannerImage?.clipToOutline = true
    }


    /**
     * This replaces the contents but keeps the same list object. It has to be called before the
     * dialog is created to affect the shown image.
     */
    fun setBanners(banners: MutableList<BannerHomeModel>) {
        bannersList.clear()
        bannersList.addAll(banners)
    }

}
