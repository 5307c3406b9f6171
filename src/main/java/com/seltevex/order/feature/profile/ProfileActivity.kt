/*
 * Hosts the profile screen. onCreate inflates the layout, sets up the toolbar and click handlers,
 * attaches the order history fragment once and asks the presenter for the profile. The presenter
 * fills the screen through populateProfileDetailsInView, which also keeps the profile and config
 * for later clicks and for the edit result. Clicks open other screens with values from the last
 * profile shown. The QR token goes out through the presenter and comes back to the dialog found by
 * its tag.
 */
package com.seltevex.order.feature.profile

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import com.seltevex.order.R
import com.seltevex.order.feature.changepassword.ChangePasswordActivity
import com.seltevex.order.feature.deliveryaddress.DeliveryAddressActivity
import com.seltevex.order.feature.loyalty.LoyaltyActivity
import com.seltevex.order.feature.myQR.MyQrFragment
import com.seltevex.order.feature.orderhistory.OrderHistoryFragment
import com.seltevex.order.feature.shared.EventLogs
import com.seltevex.order.feature.shared.base.BaseActivity
import com.seltevex.order.feature.shared.model.response.ConfigResponse
import com.seltevex.order.feature.shared.model.response.QRTokenResponse
import com.seltevex.order.feature.shared.model.response.SignUpResponse
import com.seltevex.order.feature.updateprofile.EditProfileActivity
import com.seltevex.order.utils.extensions.viewGone
import com.seltevex.order.utils.extensions.viewVisible
import com.seltevex.order.utils.router.Router
import com.seltevex.order.utils.util.GlobalUtils
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.activity_profile.*

/**
 * The logged-in user's profile (opened from MainActivity's profile icon): details and points,
 * links to edit profile, change password, delivery addresses, loyalty and the QR dialog, logout,
 * and the order history list below.
 */
class ProfileActivity : BaseActivity<ProfileView, ProfilePresenter>(), ProfileView,
    View.OnClickListener {

    private var eventLogs = EventLogs()
    // Null until the presenter delivers a profile. Clicks before then send null or the "0"
    // defaults.
    private var profileResp: SignUpResponse? = null
    // Kept so an edit result can be shown with the config from the last populate.
    private var configResponse = ConfigResponse()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)
        eventLogs = EventLogs.getInstance()
        initToolbar()
        initListener()
        // On recreation the fragment manager restores the order history itself.
        if (savedInstanceState == null) {
            Router.attachFragment(this, R.id.frlOrderHistory, OrderHistoryFragment(), ORDER_HISTORY_TAG, false)
        }
        presenter.getProfileFromAPiOrDb(eventLogs, this, txvName)
    }

    override fun createPresenter() = ProfilePresenter(this)

    private fun initToolbar() {
        setSupportActionBar(toolBar)
        title = getString(R.string.profile_setting)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    private fun initListener() {
        txvEditProfile?.setOnClickListener(this)
        txvChangePassword?.setOnClickListener(this)
        txvDeliveryAddress?.setOnClickListener(this)
        txvLoyalty?.setOnClickListener(this)
        txvMyQr?.setOnClickListener(this)
        txvLogout?.setOnClickListener(this)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow acts like back, and the super call's result is still returned.
        if (item.itemId == android.R.id.home) onBackPressed()
        return super.onOptionsItemSelected(item)
    }

    override fun onClick(v: View?) {
        when (v) {
            txvEditProfile -> {
                val intent = Intent(this, EditProfileActivity::class.java)
                // Sends null if the profile has not arrived yet.
                intent.putExtra("profileResponse", profileResp)
                startActivityForResult(intent, EDIT_PROFILE_REQUEST)
            }
            txvChangePassword -> startActivity(Intent(this, ChangePasswordActivity::class.java))
            txvDeliveryAddress -> startActivity(Intent(this, DeliveryAddressActivity::class.java))
            txvLoyalty -> {
                val intent = Intent(this, LoyaltyActivity::class.java)
                // Point values travel as strings, with "0" and "0.0" when no profile is loaded.
                intent.putExtra("loyaltyPoints", profileResp?.totalLoyaltyPoints ?: "0")
                intent.putExtra("availableLoyaltyPts", profileResp?.currentLoyaltyPoints ?: "0.0")
                // The holder name is read from the screen, so it is the trimmed first and last
                // name set in populate.
                intent.putExtra("cardHolderName", txvName?.text?.toString())
                intent.putExtra("currentUserGroup", profileResp?.userLevel)
                startActivity(intent)
            }
            // The dialog is shown under MY_QR_TAG so generateQr can find it later.
            txvMyQr -> MyQrFragment().show(supportFragmentManager, MY_QR_TAG)
            txvLogout -> presenter.doLogout(eventLogs, this, txvName)
        }
    }

    /**
     * EditProfileActivity hands back the saved profile under the same key it was started with.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == EDIT_PROFILE_REQUEST && resultCode == RESULT_OK) {
            data?.getParcelableExtra<SignUpResponse>("profileResponse")?.let {
                // The kept config is reused because the editor returns only the profile.
                populateProfileDetailsInView(it, configResponse)
            }
        }
    }

    override fun populateProfileDetailsInView(signUpResponse: SignUpResponse?, configResponse: ConfigResponse) {
        profileResp = signUpResponse
        this.configResponse = configResponse
        // Missing parts become empty and trim drops the stray space, so a first name alone shows
        // with no trailing blank.
        txvName?.text = "${signUpResponse?.firstName ?: ""} ${signUpResponse?.lastName ?: ""}".trim()
        txvEmail?.text = signUpResponse?.email
        txvPhoneNum?.text = signUpResponse?.mobileNumber
        // Shows current, not total, points, rounded by GlobalUtils, with "0" when none are given.
        txvLoyaltyPoints?.text = GlobalUtils.roundOff(signUpResponse?.currentLoyaltyPoints ?: "0")
        txvUserLevel?.text = signUpResponse?.userLevel
        // Picasso rejects an empty path, so only a real image address is loaded.
        if (!signUpResponse?.image.isNullOrEmpty()) {
            // With no image the view keeps whatever it showed before.
            Picasso.get().load(signUpResponse?.image).placeholder(R.drawable.ic_place_holder)
                .into(imvProfileImage)
        }
    }

    /**
     * Asked by MyQrFragment once its dialog is built; the token comes back through generateQr.
     */
    fun getQRCode() {
        presenter.getTokenForQr(this, txvMyQr, eventLogs)
    }

    // If no MyQrFragment is attached under the tag, the token is dropped.
    override fun generateQr(qrTokenResponse: QRTokenResponse?) {
        (supportFragmentManager.findFragmentByTag(MY_QR_TAG) as? MyQrFragment)?.setQR(qrTokenResponse)
    }

    // Skeleton and content are never visible together: one is shown while the other is gone.
    override fun showSkeletonLoading() {
        sflProfile?.viewVisible()
        lnlProfileContent?.viewGone()
    }

    override fun hideSkeletonLoading() {
        sflProfile?.viewGone()
        lnlProfileContent?.viewVisible()
    }

    override fun showLinearProgressLoading() {
        prbProfile?.viewVisible()
    }

    override fun hideLinearProgressLoading() {
        prbProfile?.viewGone()
    }

    /**
     * Like clearAllDataAndRelaodApp but without the session-expired toast: the FCM token and the
     * warehouse are kept, everything else is wiped and the app starts from LoadingActivity.
     */
    override fun clearAllRestartApp() {
        clearDataAndReload()
    }

    override fun showErrorDialog(errorMsg: String?) {
        // A null message falls back to the generic text.
        showMessagePop(errorMsg ?: "Something went wrong.")
    }

    companion object {
        /**
         * Request code matched in onActivityResult to pick up the edited profile.
         */
        private const val EDIT_PROFILE_REQUEST = 4001
        private const val MY_QR_TAG = "myQrFragment"
        private const val ORDER_HISTORY_TAG = "orderHistoryFragment"
    }
}
